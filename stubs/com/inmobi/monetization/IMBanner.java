/*
 * Stand-in for the InMobi SDK's banner view (com.inmobi.monetization); no InMobi server is
 * reached. A request fills while the device is online and fails with NETWORK_ERROR when it is
 * not; the result reaches the listener posted on the UI thread.
 */
package com.inmobi.monetization;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class IMBanner extends View {

	private String mAppId;
	private int mAdSize;
	private IMBannerListener mListener;

	public IMBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	/** An InMobi slot id (11 728x90, 12 468x60, 15 320x50). */
	public void setAdSize(int slot) {
		mAdSize = slot;
	}

	public void setIMBannerListener(IMBannerListener listener) {
		mListener = listener;
	}

	public void loadBanner() {
		Log.d("IMBanner", "request slot " + mAdSize + " for " + mAppId);
		final boolean online = isOnline(getContext());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) {
				return;
			}
			if (online) {
				mListener.onBannerRequestSucceeded(this);
			} else {
				mListener.onBannerRequestFailed(this, IMErrorCode.NETWORK_ERROR);
			}
		});
	}

	static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
