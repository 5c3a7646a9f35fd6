/*
 * Stand-in for the InMobi SDK's interstitial listener (com.inmobi.monetization).
 */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {

	/**
	 * Here a request fails only when offline, always with NETWORK_ERROR, unlike InMobi's various
	 * error codes.
	 */
	void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode);

	void onInterstitialLoaded(IMInterstitial ad);

	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);

	void onShowInterstitialScreen(IMInterstitial ad);

	void onLeaveApplication(IMInterstitial ad);

	void onDismissInterstitialScreen(IMInterstitial ad);
}
