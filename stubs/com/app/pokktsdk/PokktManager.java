/*
 * Stand-in for the Pokkt SDK's manager (com.app.pokktsdk); no Pokkt server is reached. One manager
 * per application. While the device is online: cacheVideoCampaign downloads a video (the cache
 * holds it until it is played), playVideoCampaign plays a cached video through (displayed,
 * completed, gratified when incentivised, closed), checkCampaignAvailable finds the offer wall,
 * and getCoins / getPendingCoins pay out the coins the user earned there. What the user earned is
 * set by a run (setEarnedCoins, setVideoReward), as the Pokkt server would know it. Offline, the
 * download and the coin requests fail. Answers reach the listeners posted on the UI thread.
 */
package com.app.pokktsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.pokktsdk.model.VideoResponse;

public class PokktManager {

	private static final String TAG = "PokktManager";
	private static PokktManager sInstance;

	private final Context mAppContext;
	private boolean mVideoCached = false;
	private boolean mSkipVideo = false;
	private int mEarnedCoins = 0;
	private String mTransactionId = "";
	private VideoResponse mVideoReward = new VideoResponse("0", "0", "");
	private DownloadCompleteListener mDownloadListener;
	private CoinResponseListener mCoinListener;
	private VideoDisplayedListener mDisplayedListener;
	private VideoClosedListener mClosedListener;
	private VideoSkippedListener mSkippedListener;
	private VideoGratifiedListener mGratifiedListener;
	private VideoCompletedListener mCompletedListener;

	private PokktManager(Context appContext) {
		mAppContext = appContext;
	}

	public static PokktManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mAppContext != app) {
			sInstance = new PokktManager(app);
		}
		return sInstance;
	}

	/** The coins the user earned on the offer wall, paid by the next coin request. */
	public void setEarnedCoins(int coins, String transactionId) {
		mEarnedCoins = coins;
		mTransactionId = transactionId;
	}

	/** The gratification an incentivised video gives. */
	public void setVideoReward(String coins, String coinStatus, String transactionId) {
		mVideoReward = new VideoResponse(coins, coinStatus, transactionId);
	}

	public void cacheVideoCampaign(Context context) {
		final boolean online = isOnline();
		post(() -> {
			mVideoCached |= online;
			if (mDownloadListener == null) {
				return;
			}
			if (online) {
				mDownloadListener.onDownloadCompletion(1);
			} else {
				mDownloadListener.onDownloadFailed("no network connection");
			}
		});
	}

	public boolean isVideoAvailable() {
		return mVideoCached;
	}

	public void playVideoCampaign(final boolean incentivised, String screenName) {
		if (!mVideoCached) {
			Log.d(TAG, "no video cached for " + screenName);
			return;
		}
		mVideoCached = false;
		Log.d(TAG, "playing for " + screenName + (mSkipVideo ? ", skippable" : ""));
		post(() -> {
			if (mDisplayedListener != null) {
				mDisplayedListener.onVideoDisplayed();
			}
			if (mCompletedListener != null) {
				mCompletedListener.onVideoCompleted();
			}
			if (incentivised && mGratifiedListener != null) {
				mGratifiedListener.onVideoGratified(mVideoReward);
			}
			if (mClosedListener != null) {
				mClosedListener.onVideoClosed(false);
			}
		});
	}

	public void setSkipVideo(boolean skip) {
		mSkipVideo = skip;
	}

	public void checkCampaignAvailable(Context context) {
		coinRequest(() -> Log.d(TAG, "offer wall campaign available"));
	}

	public void getCoins(Context context, boolean unused) {
		coinRequest(() -> {
			int coins = mEarnedCoins;
			mEarnedCoins = 0;
			mCoinListener.earnedCoins(coins, mTransactionId);
		});
	}

	public void getPendingCoins(Context context) {
		coinRequest(() -> {
			int coins = mEarnedCoins;
			mEarnedCoins = 0;
			mCoinListener.earnedCoins(coins);
		});
	}

	private void coinRequest(final Runnable answer) {
		final boolean online = isOnline();
		post(() -> {
			if (mCoinListener == null) {
				return;
			}
			if (online) {
				answer.run();
			} else {
				mCoinListener.requestFailed("no network connection");
			}
		});
	}

	public void setDownloadCompletionlListener(DownloadCompleteListener listener) {
		mDownloadListener = listener;
	}

	public void setCoinResponseListener(CoinResponseListener listener) {
		mCoinListener = listener;
	}

	public void setVideoDisplayedListener(VideoDisplayedListener listener) {
		mDisplayedListener = listener;
	}

	public void setVideoClosedListener(VideoClosedListener listener) {
		mClosedListener = listener;
	}

	public void setVideoSkippedListener(VideoSkippedListener listener) {
		mSkippedListener = listener;
	}

	public void setVideoGratifiedListener(VideoGratifiedListener listener) {
		mGratifiedListener = listener;
	}

	public void setVideoCompletedListener(VideoCompletedListener listener) {
		mCompletedListener = listener;
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
