/*
 * Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads); no ad server
 * is reached. A box of the set size; every loadAd fills and reports onAdLoaded to the listener
 * set at that time, posted on the UI thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private String mAdUnitId;
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mListener;
	private boolean mDestroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "load " + mAdUnitId);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mDestroyed && mListener != null) {
				mListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mAdSize.mWidth * density), widthMeasureSpec),
				resolveSize((int) (mAdSize.mHeight * density), heightMeasureSpec));
	}
}
