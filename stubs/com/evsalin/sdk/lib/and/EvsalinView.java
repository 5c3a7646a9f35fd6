/*
 * Stand-in for the Evsalin ad SDK's ad view (com.evsalin.sdk.lib.and); no ad server is reached and
 * every fetch fills. A banner (type 1) is a 320x50 dp box shown where the app puts it; a custom
 * adapter's banner is placed inside it. An interstitial (type 2) is shown in a full-screen dialog
 * that the user closes (back key; a test dismisses it). Reports reach the callback posted on the
 * UI thread, never inside the call.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class EvsalinView extends FrameLayout {

	private static final String TAG = "EvsalinView";

	private final Activity mActivity;
	private final String mAppId;
	private final int mAdType;
	private final EvsalinViewCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mAdDelay = 0;
	private boolean mFilled = false;
	private boolean mDestroyed = false;
	private Dialog mDialog = null;

	public EvsalinView(Activity activity, String adId, int adType, EvsalinViewCallback callback) {
		super(activity);
		mActivity = activity;
		mAppId = adId;
		mAdType = adType;
		mCallback = callback;
		if (adType == 1) {
			float density = activity.getResources().getDisplayMetrics().density;
			setMinimumWidth((int) (320 * density));
			setMinimumHeight((int) (50 * density));
		}
	}

	public int getAdType() {
		return mAdType;
	}

	public String getAppID() {
		return mAppId;
	}

	/** Seconds between a fill and its ready report. */
	public void setAdDelay(int seconds) {
		mAdDelay = seconds;
	}

	/** The app's callback; the SDK's custom adapters report through it. */
	public EvsalinViewCallback getViewCallback() {
		return mCallback;
	}

	public void startfetch() {
		if (mDestroyed) {
			return;
		}
		Log.d(TAG, "fetch " + mAppId + " (timeout " + EvsalinConstants.CONNECTION_TIMEOUT + " ms)");
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mFilled = true;
				if (mCallback != null) {
					mCallback.onAdmAdReady(EvsalinView.this);
				}
			}
		}, mAdDelay * 1000L);
	}

	/** Shows a filled interstitial once; closing it reports onAdmCompleted. */
	public void showInterstitial() {
		if (mAdType != 2 || !mFilled || mDestroyed) {
			Log.d(TAG, "nothing to show for " + mAppId);
			return;
		}
		mFilled = false;
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mDialog.setContentView(this);
			mDialog.setOnDismissListener(d -> {
				if (mCallback != null) {
					mCallback.onAdmCompleted(this);
				}
			});
		}
		mDialog.show();
	}

	/** Drops the ad: pending reports are cancelled and a shown ad goes away without a report. */
	public void destroy() {
		mDestroyed = true;
		mFilled = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mDialog != null) {
			mDialog.setOnDismissListener(null);
			mDialog.dismiss();
		}
	}

	/** The activity is being destroyed. */
	public void onAdmEventDestroy() {
		destroy();
	}
}
