/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android): only the JSON
 * document attached to a score.
 */
package com.shephertz.app42.paas.sdk.android;

public class MetaResponse {

	public static class JSONDocument {

		private final String jsonDoc;

		public JSONDocument(String jsonDoc) {
			this.jsonDoc = jsonDoc;
		}

		public String getJsonDoc() {
			return jsonDoc;
		}
	}
}
