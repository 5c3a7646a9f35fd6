package org.cocos2dx.NautilusCricket2014.util;

/**
 * The outcome of an in-app billing operation: a response code (the store's, or one of IabHelper's
 * own negative codes) and a message saying what happened.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + IabHelper.getResponseDesc(mResponse) + ")";
	}
}
