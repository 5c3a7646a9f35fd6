/*
 * Stand-in for the AdColony Android SDK 2.x (com.jirbo.adcolony); the ad service is not reached.
 * configure() fills every zone it names (unless a run turns fill off) and reports each zone's
 * availability to the availability listeners, posted on the UI thread.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

	static final String TAG = "AdColony";
	static final Handler UI = new Handler(Looper.getMainLooper());
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	/** Zones holding an ad that has not been played yet. */
	static final Set<String> filledZones = new HashSet<String>();
	static boolean fill = true;

	/** Whether the network has ads to give; set by a run. */
	public static void setFill(boolean hasAds) {
		fill = hasAds;
	}

	public static void configure(Activity xActivity, String clientOptions, String appId, String... zoneIds) {
		Log.d(TAG, "configure " + appId + " (" + clientOptions + ")");
		for (final String zone : zoneIds) {
			final boolean available = fill;
			UI.post(new Runnable() {
				public void run() {
					if (available)
						filledZones.add(zone);
					else
						filledZones.remove(zone);
					reportAvailability(available, zone);
				}
			});
		}
	}

	static void reportAvailability(boolean available, String zone) {
		for (AdColonyAdAvailabilityListener l : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners))
			l.onAdColonyAdAvailabilityChange(available, zone);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void pause() {
		Log.d(TAG, "paused");
	}

	public static void resume(Activity xActivity) {
		Log.d(TAG, "resumed");
	}
}
