/*
 * Stand-in for the AdColony SDK's video-for-virtual-currency reward listener (com.jirbo.adcolony).
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
