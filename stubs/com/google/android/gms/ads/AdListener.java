/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (com.google.android.gms.ads): what an
 * AdView or InterstitialAd reports; every method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
