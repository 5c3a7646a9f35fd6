/*
 * Stand-in for the Evsalin ad SDK's ad description (com.evsalin.sdk.lib.and): what its mediation
 * hands a custom adapter to fill, the ad type (1 banner, 2 interstitial) and the network keys set
 * for the adapter (key 0 is the network's app id).
 */
package com.evsalin.sdk.lib.and;

public class EvsalinAd {

	private final int mAdType;
	private final String[] mAdapterKeys;

	public EvsalinAd(int adType, String... adapterKeys) {
		mAdType = adType;
		mAdapterKeys = adapterKeys;
	}

	public int getAdType() {
		return mAdType;
	}

	/** The key at index, or null when the ad has fewer keys. */
	public String getAdapterKey(int index) {
		return index < mAdapterKeys.length ? mAdapterKeys[index] : null;
	}
}
