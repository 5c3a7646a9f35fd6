/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.model): a Graph API object over its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	final class Factory {

		private Factory() {
		}

		/** Wraps the JSON; the object answers as a GraphUser too. */
		public static GraphUser create(final JSONObject json) {
			return new GraphUser() {
				public JSONObject getInnerJSONObject() {
					return json;
				}

				public String getId() {
					return json.optString("id", null);
				}

				public String getName() {
					return json.optString("name", null);
				}
			};
		}
	}
}
