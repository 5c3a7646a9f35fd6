/*
 * Stand-in for the Evsalin ad SDK's view callback (com.evsalin.sdk.lib.and): what an EvsalinView
 * reports to the app.
 */
package com.evsalin.sdk.lib.and;

public interface EvsalinViewCallback {

	void onAdmAdClicked(EvsalinView view);

	void onAdmAdLoaded(EvsalinView view, boolean loaded);

	void onAdmAdReady(EvsalinView view);

	void onAdmCompleted(EvsalinView view);

	void onAdmErrorNoNetwork(EvsalinView view);

	void onAdmException(EvsalinView view, Exception e);

	void onAdmIllegalHttpStatusCode(EvsalinView view, int statusCode, String message);

	void onAdmNoAd(EvsalinView view);
}
