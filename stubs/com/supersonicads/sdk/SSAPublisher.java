/*
 * Stand-in for the Supersonic Ads SDK's publisher (com.supersonicads.sdk.SSAPublisher); the service
 * is not reached. initRewardedVideo fills one video; showRewardedVideo plays it (credited, closed);
 * the offer wall shows, credits what the user earned and closes; getOfferWallCredits hands on
 * credits the app has not yet taken. Every listener call is posted on the UI thread.
 */
package com.supersonicads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

import java.util.Map;

public class SSAPublisher {

	private static final Handler UI = new Handler(Looper.getMainLooper());
	private static int credits = 0;

	final Activity activity;
	private OnRewardedVideoListener videoListener;
	private boolean videoReady = false;
	/** Offer-wall credits not yet taken by the app, and all credited so far. */
	private int owedCredits = 0;
	private int totalCredits = 0;

	/** What a video or a visit to the offer wall credits; set by a run. */
	public static void setCredits(int amount) {
		credits = amount;
	}

	SSAPublisher(Activity activity) {
		this.activity = activity;
	}

	public void initRewardedVideo(String appKey, String userId, Map<String, String> extraParams,
			final OnRewardedVideoListener listener) {
		videoListener = listener;
		UI.post(new Runnable() {
			public void run() {
				videoReady = true;
				listener.onRVInitSuccess(new AdUnitsReady());
			}
		});
	}

	public void showRewardedVideo() {
		UI.post(new Runnable() {
			public void run() {
				if (videoListener == null)
					return;
				if (!videoReady) {
					videoListener.onRVNoMoreOffers();
					return;
				}
				videoReady = false;
				videoListener.onRVAdCredited(credits);
				videoListener.onRVAdClosed();
			}
		});
	}

	public void showOfferWall(String appKey, String userId, Map<String, String> extraParams,
			final OnOfferWallListener listener) {
		UI.post(new Runnable() {
			public void run() {
				listener.onOWShowSuccess();
				if (credits > 0) {
					owedCredits += credits;
					totalCredits += credits;
					creditOwed(listener);
				}
				listener.onOWAdClosed();
			}
		});
	}

	public void getOfferWallCredits(String appKey, String userId, final OnOfferWallListener listener) {
		UI.post(new Runnable() {
			public void run() {
				if (owedCredits > 0)
					creditOwed(listener);
			}
		});
	}

	/** The app's answer says whether it took the credits; untaken ones stay owed. */
	private void creditOwed(OnOfferWallListener listener) {
		if (listener.onOWAdCredited(owedCredits, totalCredits, true))
			owedCredits = 0;
	}
}
