/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads); no ad server
 * is reached. Every loadAd fills and reports onAdLoaded; show() shows a loaded ad once, reporting
 * onAdOpened and then onAdClosed. Reports are posted on the UI thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "load " + mAdUnitId);
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = true;
			if (mListener != null) {
				mListener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!mLoaded) {
			Log.w(TAG, "not loaded yet");
			return;
		}
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener != null) {
				mListener.onAdOpened();
				mListener.onAdClosed();
			}
		});
	}
}
