/*
 * Stand-in for the Evsalin ad SDK's base of custom adapters (com.evsalin.sdk.lib.and.adapters).
 * The SDK's mediation makes an adapter with a context, hands it the view and the ad to fill
 * (loadAd) and hears its events. Here each event is logged and goes to the view's
 * EvsalinViewCallback where that has a matching method: ready -> onAdmAdReady (a banner view
 * handed over is placed in the EvsalinView), load failed -> onAdmNoAd, completed -> onAdmCompleted.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

public class CustomAdapterImpl {

	private static final String TAG = "EvsalinAdapter";

	protected Context mContext;
	private Handler mLoadingCompletedHandler;
	private EvsalinView mView;
	private EvsalinAd mAd;
	private boolean mSupported = true;

	public CustomAdapterImpl(Context context) {
		mContext = context;
	}

	public void loadAd(Handler loadingCompletedHandler, EvsalinView view, EvsalinAd ad, String adIdentifier) {
		mLoadingCompletedHandler = loadingCompletedHandler;
		mView = view;
		mAd = ad;
		log("load " + adIdentifier + " type " + ad.getAdType());
	}

	public EvsalinAd getAd() {
		return mAd;
	}

	public void setSupported(boolean supported) {
		mSupported = supported;
	}

	public boolean showinterstitial() {
		return false;
	}

	public void onAdmResume() {
	}

	public void onAdmPause() {
	}

	public void onAdmDestroy() {
	}

	public void onAdmBackPressed() {
	}

	protected void adEventReady(Object ad) {
		log("ready");
		if (ad instanceof View && mView != null && ((View) ad).getParent() == null) {
			mView.addView((View) ad);
		}
		if (callback() != null) {
			callback().onAdmAdReady(mView);
		}
	}

	protected void adEventLoadFailed() {
		log("load failed");
		if (callback() != null) {
			callback().onAdmNoAd(mView);
		}
	}

	protected void adEventCompleted() {
		log("completed");
		if (callback() != null) {
			callback().onAdmCompleted(mView);
		}
	}

	protected void adEventImpression() {
		log("impression");
	}

	protected void adEventRewardSuccess(EvsalinReward reward) {
		log("reward " + reward);
	}

	private EvsalinViewCallback callback() {
		return mView != null ? mView.getViewCallback() : null;
	}

	private void log(String event) {
		Log.d(TAG, getClass().getSimpleName() + " " + event + (mSupported ? "" : " (not supported)"));
	}
}
