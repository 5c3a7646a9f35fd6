/*
 * Stand-in for the AdColony SDK's video-for-virtual-currency reward (com.jirbo.adcolony).
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

	private final boolean success;

	AdColonyV4VCReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
