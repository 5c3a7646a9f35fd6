/*
 * Connects a video ad SDK, reached through PokktManager, to the adapter base class. loadAd first
 * checks that the SDK classes are on the classpath, then routes by ad type. Type 2 gets the
 * manager, starts caching or reports ready at once, and wires listeners that turn SDK callbacks
 * into adEvent calls for impression, reward and completion. showinterstitial plays the video only
 * when the manager exists and reports a video available, while type 1 and any other type report a
 * load failure straight away. The nested receiver reads coin results from broadcast extras and
 * shows them as toasts.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;
import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.VideoClosedListener;
import com.app.pokktsdk.VideoCompletedListener;
import com.app.pokktsdk.VideoDisplayedListener;
import com.app.pokktsdk.VideoGratifiedListener;
import com.app.pokktsdk.VideoSkippedListener;
import com.app.pokktsdk.model.VideoResponse;
import com.app.util.Logger;

/**
 * Implementation for Pokkt Ad network.
 */
public class CustomAdapterpokktv extends CustomAdapterImpl {

	/**
	 * These are the Bundle extra keys that PokktCallBackReceiver.onReceive reads, and ACTION must
	 * equal the intent's action before any extras are read.
	 */
	static final String COINS = "coins";
	static final String TRANSACTION_ID = "transaction_id";
	static final String COINS_STATUS = "coin_status";
	static final String MESSAGES = "message";

	static final String ACTION = "pokkt_receiver";


	/**
	 * This stays null until loadInterstitial runs, and showinterstitial checks it, so showing
	 * before a type-2 load does nothing.
	 */
	private PokktManager pokktManager = null;
	private Context mContext = null;


	public CustomAdapterpokktv(Context context) {
		super(context);
	}

	@Override
	public void loadAd(Handler loadingCompletedHandler,EvsalinView madView, EvsalinAd mAdShown,String sAdIdentifier) {
		super.loadAd(loadingCompletedHandler, madView, mAdShown, sAdIdentifier);

		try {
			// The reflection probe lets the adapter mark itself unsupported and fail the load,
			// rather than reaching PokktManager when the SDK is absent.
			Class.forName("com.app.pokktsdk.PokktManager");
		} catch(ClassNotFoundException e) {
			super.setSupported(false);
			adEventLoadFailed();
			return;
		}
		super.setSupported(true);
		// The base context is copied here because the gratified listener uses this field for its
		// toasts.
		mContext = super.mContext;

		/**
		 * Assigning Instance to Ad with its type (1 = banner, 2 = interstitial)
		 */
		if(mAdShown.getAdType() == 1) {
			loadBanner(super.mContext,mAdShown);
		} else if(mAdShown.getAdType() == 2) {
			loadInterstitial(super.mContext, mAdShown);
		} else {
			adEventLoadFailed();
		}

	}

	private void registerBroadcastReceiver(){
	}

	private void loadBanner(Context context, EvsalinAd mAdCurrent){
		adEventLoadFailed();
	}
	private void loadInterstitial(Context context, EvsalinAd mAdCurrent){

		// The manager must be set before checkVideoCache and the listener setters run, since each
		// of them dereferences pokktManager.
		pokktManager = PokktManager.getInstance(context);
		checkVideoCache(context);

		setVideoDisplayedListener();
		setVideoClosedListener();
		setVideoSkippedListener();
		setVideoGratifiedListener();
		setVideoCompletedListener();

		pokktManager.setSkipVideo(true);

		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event LoadInter");

	}

	void setVideoDisplayedListener() {

		pokktManager.setVideoDisplayedListener(new VideoDisplayedListener() {

			@Override
			public void onVideoDisplayed() {

				adEventImpression();

			}
		});
	}

	void setVideoGratifiedListener() {

		pokktManager.setVideoGratifiedListener(new VideoGratifiedListener() {

			@Override
			public void onVideoGratified(VideoResponse videoResponse) {

				// A reward is sent only when the coin status equals "1", ignoring case, and any
				// other status produces no event; for example, coins "50" with transaction id
				// "abc" toasts "Points earned 50 with transaction id abc", while an empty id drops
				// that suffix.
				if ("1".equalsIgnoreCase(videoResponse.getCoinStatus())) {
					if (!"".equalsIgnoreCase(videoResponse.getTransactionId())) {

						Toast.makeText(mContext, "Points earned " + videoResponse.getCoins() + " with transaction id " + videoResponse.getTransactionId(), Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(mContext, "Points earned " + videoResponse.getCoins(), Toast.LENGTH_LONG).show();

					}

					// The coins string must hold an int, because Integer.parseInt throws
					// NumberFormatException on anything else and then no reward event is sent.
					int points = Integer.parseInt(videoResponse.getCoins());
					adEventRewardSuccess(new EvsalinReward("Pokkt Points", points,true, "Pokkt Reward Success"));

				}

			}
		});
	}

	void setVideoClosedListener() {

		pokktManager.setVideoClosedListener(new VideoClosedListener() {
			@Override
			public void onVideoClosed(boolean clicked) {

				EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event Video Completed");
				// Clearing the download listener on close stops this adapter from receiving
				// further ready or failed events from the earlier caching request.
				pokktManager.setDownloadCompletionlListener(null);

				adEventCompleted();
			}
		});
	}

	void setVideoSkippedListener() {

		pokktManager.setVideoSkippedListener(new VideoSkippedListener() {
			@Override
			public void onVideoSkipped() {
				EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event video Skipped");

			}
		});
	}

	void setVideoCompletedListener() {

		pokktManager.setVideoCompletedListener(new VideoCompletedListener() {
			@Override
			public void onVideoCompleted() {
			}
		});

	}


	protected void checkVideoCache(Context ctx) {

			// When no video is cached, caching starts and the download listener later reports
			// ready or failed; when a video is already cached, ready is reported at once.
			if (!pokktManager.isVideoAvailable()) {

				/*	Started downloading data from server */

				pokktManager.cacheVideoCampaign(ctx);
				pokktManager.setDownloadCompletionlListener(new DownloadCompleteListener() {

					@Override
					public void onDownloadCompletion(int result) {

						EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event LoadInter Ad Ready");
						// The int result is not inspected, so any completion counts as ready.
						adEventReady(null);
					}

					@Override
					public void onDownloadFailed(String message) {
						EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event LoadInter Failed " + message);
						adEventLoadFailed();
					}
				});

			}
			//	Video already cached
			else {
				adEventReady(null);

			}


	}


	@Override
	public boolean showinterstitial() {
		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event ShowInter");

		// Playback starts only for ad type 2 with a non-null manager and an available video; its
		// outcome is reported through the listeners, not through the return value.
		if(getAd().getAdType() == 2 ) {
			if (pokktManager != null) {
				if(pokktManager.isVideoAvailable()){
					pokktManager.playVideoCampaign(true,"RealCricket");
				}
			}
		}
			// Every branch returns false, including the one where a video began playing.
			return false;
	}

	@Override
	public void onAdmDestroy() {
		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt unregisterBroadcastReceiver");
		super.onAdmDestroy();
	}

	@Override
	public void onAdmPause() {
		super.onAdmPause();
	}

	@Override
	public void onAdmResume() {
		super.onAdmResume();
	}



	/**
	 * The receiver turns a coin-result broadcast into a success or failure toast shown with the
	 * context it was built with.
	 */
	public class PokktCallBackReceiver extends BroadcastReceiver{

		Context mContext;
		PokktCallBackReceiver receiver;

		public PokktCallBackReceiver(Context mContext){
			this.mContext=mContext;
		}

		public void unregisterBroadcastReceiver(Context ctx){
			// Any exception from unregistering, such as the receiver not being registered, is
			// logged instead of being rethrown.
			try {
				ctx.unregisterReceiver(receiver);
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}


		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A null action makes equals throw, and the catch below logs that exception
				// instead of letting it propagate.
				if (intent.getExtras() != null && intent.getAction().equals(ACTION)) {

					Bundle bundle = intent.getExtras();
					String coin_status = bundle.getString(COINS_STATUS);
					String coins = bundle.getString(COINS);
					String transaction_id = bundle.getString(TRANSACTION_ID);
					String message = bundle.getString(MESSAGES);

					// Status "1" gives a points toast, with the transaction id when it is not
					// empty, and any other status shows the failure message; a missing coin_status
					// extra is null, so equals throws and the exception is logged.
					if (coin_status.equals("1")) {
						if (!"".equals(transaction_id)) {
							Toast.makeText(mContext, "Points earned " + coins + " with transaction id " + transaction_id, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "Points earned " + coins, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, "Request Failed. Error :" + message, Toast.LENGTH_LONG).show();
					}
				}
			}catch (Exception e){
				Logger.printStackTrace(e);
			}

		}

	}





}
