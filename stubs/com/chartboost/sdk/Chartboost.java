/*
 * Stand-in for the Chartboost Android SDK 5.x (com.chartboost.sdk); the ad service is not reached.
 * cacheRewardedVideo fills the location; showRewardedVideo plays the cached video: displayed,
 * completed with the reward (unless a run has the viewer close it early), dismissed, closed.
 * Every delegate call is posted on the UI thread.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	static final String TAG = "Chartboost";
	private static final Handler UI = new Handler(Looper.getMainLooper());
	private static final Set<String> cachedRewardedVideos = new HashSet<String>();
	private static ChartboostDelegate delegate;
	private static int reward = 0;
	private static boolean watchedToEnd = true;

	/** The reward a completed video gives; set by a run. */
	public static void setReward(int amount) {
		reward = amount;
	}

	/** Whether the viewer watches videos to the end (false: closes them early); set by a run. */
	public static void setWatchedToEnd(boolean toEnd) {
		watchedToEnd = toEnd;
	}

	public static void startWithAppId(Activity xActivity, String appId, String appSignature) {
		Log.d(TAG, "started for " + appId);
	}

	public static void onCreate(Activity xActivity) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity xActivity) {
		Log.d(TAG, "onStart");
	}

	public static void setDelegate(ChartboostDelegate xDelegate) {
		delegate = xDelegate;
	}

	public static void cacheRewardedVideo(final String location) {
		UI.post(new Runnable() {
			public void run() {
				cachedRewardedVideos.add(location);
				if (delegate != null)
					delegate.didCacheRewardedVideo(location);
			}
		});
	}

	public static void showRewardedVideo(final String location) {
		UI.post(new Runnable() {
			public void run() {
				ChartboostDelegate d = delegate;
				if (d == null)
					return;
				if (!cachedRewardedVideos.contains(location)) {
					d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
					return;
				}
				if (!d.shouldDisplayRewardedVideo(location))
					return;
				cachedRewardedVideos.remove(location);
				d.willDisplayVideo(location);
				d.didDisplayRewardedVideo(location);
				if (watchedToEnd)
					d.didCompleteRewardedVideo(location, reward);
				d.didDismissRewardedVideo(location);
				d.didCloseRewardedVideo(location);
			}
		});
	}
}
