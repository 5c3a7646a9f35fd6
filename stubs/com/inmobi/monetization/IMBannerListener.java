/*
 * Stand-in for the InMobi SDK's banner listener (com.inmobi.monetization).
 */
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {

	void onBannerInteraction(IMBanner ad, Map<String, String> params);

	/**
	 * Here a banner request fails only when offline, always with NETWORK_ERROR, unlike InMobi's
	 * various error codes.
	 */
	void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner ad);

	void onDismissBannerScreen(IMBanner ad);

	void onLeaveApplication(IMBanner ad);

	void onShowBannerScreen(IMBanner ad);
}
