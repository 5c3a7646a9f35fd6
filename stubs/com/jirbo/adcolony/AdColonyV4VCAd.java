/*
 * Stand-in for the AdColony SDK's video-for-virtual-currency ad (com.jirbo.adcolony). show() plays
 * the zone's ad when the zone holds one: started, the V4VC reward, attempt finished (shown), then
 * the zone is empty until configured again. All of it is posted on the UI thread.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd {

	private final String zone;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		zone = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener xListener) {
		listener = xListener;
		return this;
	}

	public void show() {
		AdColony.UI.post(new Runnable() {
			public void run() {
				if (AdColony.filledZones.remove(zone)) {
					Log.d(AdColony.TAG, "playing zone " + zone);
					if (listener != null)
						listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
					shown = true;
					for (AdColonyV4VCListener l : AdColony.v4vcListeners.toArray(new AdColonyV4VCListener[0]))
						l.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
				}
				if (listener != null)
					listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
				if (shown)
					AdColony.reportAvailability(false, zone);
			}
		});
	}
}
