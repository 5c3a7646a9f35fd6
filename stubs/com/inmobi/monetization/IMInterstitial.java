/*
 * Stand-in for the InMobi SDK's interstitial (com.inmobi.monetization); no InMobi server is
 * reached. A request fills while the device is online and fails with NETWORK_ERROR when it is
 * not. show() puts a loaded ad in a full-screen dialog that the user closes (back key; a test
 * dismisses it). Reports reach the listener posted on the UI thread.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class IMInterstitial {

	private final Activity mActivity;
	private final String mAppId;
	private IMInterstitialListener mListener;
	private boolean mLoaded = false;

	public IMInterstitial(Activity activity, String appId) {
		mActivity = activity;
		mAppId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		mListener = listener;
	}

	public void loadInterstitial() {
		Log.d("IMInterstitial", "request for " + mAppId);
		final boolean online = IMBanner.isOnline(mActivity);
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = online;
			if (mListener == null) {
				return;
			}
			if (online) {
				mListener.onInterstitialLoaded(this);
			} else {
				mListener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
			}
		});
	}

	public void show() {
		if (!mLoaded) {
			Log.w("IMInterstitial", "not loaded");
			return;
		}
		mLoaded = false;
		Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(new View(mActivity));
		dialog.setOnDismissListener(d -> {
			if (mListener != null) {
				mListener.onDismissInterstitialScreen(this);
			}
		});
		dialog.show();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener != null) {
				mListener.onShowInterstitialScreen(this);
			}
		});
	}
}
