/*
 * Stand-in for the Supersonic Ads SDK's offer-wall listener (com.supersonicads.sdk.listeners).
 */
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {

	void onOWShowSuccess();

	void onOWShowFail(String description);

	void onOWGeneric(String key, String value);

	/** Answers whether the app took the credits. */
	boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

	void onGetOWCreditsFailed(String description);

	void onOWAdClosed();
}
