/*
 * Stand-in for the Evsalin ad SDK's reward (com.evsalin.sdk.lib.and.offers): what an adapter
 * reports when the user earned something.
 */
package com.evsalin.sdk.lib.and.offers;

public class EvsalinReward {

	private final String mName;
	private final int mAmount;
	private final boolean mSuccess;
	private final String mMessage;

	public EvsalinReward(String name, int amount, boolean success, String message) {
		mName = name;
		mAmount = amount;
		mSuccess = success;
		mMessage = message;
	}

	@Override
	public String toString() {
		return mAmount + " " + mName + (mSuccess ? " (success) " : " (failed) ") + mMessage;
	}
}
