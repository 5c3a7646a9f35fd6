/*
 * Wraps Google Mobile Ads for an Activity by placing one banner AdView over the content and
 * keeping one interstitial preloaded. The constructor creates the banner, hides it and starts the
 * first interstitial load, so callers only toggle visibility or ask to show. Banner view work is
 * posted with runOnUiThread, which runs posted tasks in call order. The interstitial listener sets
 * isAdReady when a load finishes and requests the next ad after each close or failure, so
 * showInterstiatialAd usually finds one waiting.
 */
package org.cocos2dx.NautilusCricket2014.Admob;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobIntegration {

	private AdView adView = null;
	private InterstitialAd mInterstitial = null;
	private Activity pInstance;
	private boolean isAdReady = false;
	private String TAG = "AdmobIntegration";
	/**
	 * Read only when the banner is built, so assigning it alone does not move an existing view.
	 */
	private int bannerPosition = BANNER_POSITION_BOTTOM_CENTER;
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	public static final int BANNER_POSITION_TOP_CENTER = 2;
	
	public AdmobIntegration(Activity activty) {
		pInstance = activty;
		loadBannerAd();
		// Posted after the creation task, so it finds the new AdView and makes it invisible.
		hideBannerAd();
		loadInterstitialAd();
	}

	private void loadBannerAd() {
		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This guard keeps repeated calls from adding a second banner view to the layout.
				if (adView == null) {
					adView = new AdView(pInstance);
					adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					adView.setAdSize(AdSize.BANNER);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
					BannerAdListener adlistener = new BannerAdListener();
					adView.setAdListener(adlistener);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Each case combines horizontal centering with one edge; any other value
					// leaves gravity unset, so the frame's default placement applies.
					switch (bannerPosition) {
					case BANNER_POSITION_BOTTOM_CENTER:
						params.gravity = Gravity.CENTER
								| Gravity.BOTTOM;
						break;
					case BANNER_POSITION_TOP_CENTER:
						params.gravity = Gravity.CENTER
								| Gravity.TOP;
						break;
					default:
						break;
					}

					pInstance.addContentView(adView, params);
				}
			}
		});
	}

	private void loadInterstitialAd() {
		// The instance and its listener are created once, and later calls only send a fresh
		// request on the same object.
		if (mInterstitial == null) {
			mInterstitial = new InterstitialAd(pInstance);
			mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			InterstitialAdListener adlistener = new InterstitialAdListener();
			mInterstitial.setAdListener(adlistener);
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
	}

	public void showBannerAd() {
		if (adView != null) {
			pInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// With no banner yet, this builds one, and a new view starts out visible.
			loadBannerAd();
		}
	}
	
	public void changeBannerAdPosition(int position){
		// The removal is posted before loadBannerAd posts creation, so the old view is gone before
		// the new one is built at the new position.
		pInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					ViewGroup viewGroup = (ViewGroup) adView.getParent();
					viewGroup.removeView(adView);
					adView.destroy();
					// Drop the old view so loadBannerAd() re-creates it at the new position
					adView = null;
				}
			}
		});
		bannerPosition = position;
		loadBannerAd();
	}

	public void hideBannerAd() {
		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				} else {
					loadBannerAd();
				}
			}
		});

	}

	public void showInterstiatialAd() {
		Log.d(TAG,"showInterstiatialAd");
		pInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared before show, so a second call that comes before the next
				// onAdLoaded requests a new ad instead of showing the same one again.
				if(mInterstitial!=null && isAdReady){
					Log.d(TAG,"Actually showInterstiatialAd");
					isAdReady = false;
					mInterstitial.show();
				}else{
					// When no ad has loaded yet, the call only requests another load and nothing
					// is shown now.
					loadInterstitialAd();
				}
			}
		});
	}

	public void onDestroy() {
		// Only the banner is released here; the interstitial has no destroy step in this class.
		if (adView != null) {
			adView.destroy();
		}
	}

	private class InterstitialAdListener extends AdListener {

		@Override
		public void onAdClosed() {
			Log.d(TAG, "Google Play Services interstitial ad dismissed.");
			// Reloading after both close and failure keeps a next interstitial on the way.
			loadInterstitialAd();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "Google Play Services interstitial ad failed to load.");
			loadInterstitialAd();
		}

		@Override
		public void onAdLeftApplication() {
			Log.d(TAG, "Google Play Services interstitial ad clicked.");
		}

		@Override
		public void onAdLoaded() {
			Log.d(TAG,
					"Google Play Services interstitial ad loaded successfully.");
			isAdReady = true;
		}

		@Override
		public void onAdOpened() {
			Log.d(TAG, "Showing Google Play Services interstitial ad.");
		}
	}

	private class BannerAdListener extends AdListener {

		@Override
		public void onAdClosed() {
			Log.d(TAG, "Google Play Services banner ad dismissed.");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "Google Play Services banner ad failed to load.");
		}

		@Override
		public void onAdLeftApplication() {
			Log.d(TAG, "Google Play Services banner ad clicked.");
		}

		@Override
		public void onAdLoaded() {
			Log.d(TAG,
					"Google Play Services banner ad loaded successfully.");
		}

		@Override
		public void onAdOpened() {
			Log.d(TAG, "Showing Google Play Services banner ad.");
		}
	}
}
