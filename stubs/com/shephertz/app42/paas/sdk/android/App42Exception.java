/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android): a failed call,
 * with the HTTP status and the backend's own error code.
 */
package com.shephertz.app42.paas.sdk.android;

public class App42Exception extends RuntimeException {

	private final int httpErrorCode;
	private final int appErrorCode;

	public App42Exception(String message, int httpErrorCode, int appErrorCode) {
		super(message);
		this.httpErrorCode = httpErrorCode;
		this.appErrorCode = appErrorCode;
	}

	public int getAppErrorCode() {
		return appErrorCode;
	}

	@Override
	public String toString() {
		return "App42Exception " + httpErrorCode + "/" + appErrorCode + ": " + getMessage();
	}
}
