package com.evsalin.sdk.lib.and.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Adapter that loads InMobi banners (ad type 1) and interstitials (ad type 2), and reports each
 * result to the Evsalin library through the adEvent callbacks.
 */
public class CustomAdapterinmobisdk extends CustomAdapterImpl {
 
	/**
	 * This field hides the superclass context. loadAd copies the context in here because
	 * getLayoutParams reads this field.
	 */
	private Context mContext = null;
	private String APP_ID = "";
	private IMBanner bannerAd;
	private IMInterstitial interstitial;

	 private AdBannerListener adBannerListener;
	 class AdBannerListener implements IMBannerListener {

		 public void onBannerInteraction(IMBanner ad, Map<String, String> params) {
		 }

		 /**
		  * Any banner failure is reported as a plain load failure. The error code is not passed
		  * on.
		  */
		 public void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode) {
			 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event load failed");
			 adEventLoadFailed();
		 }

		 public void onBannerRequestSucceeded(IMBanner ad) {
			 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event Banner ready");
			 // The banner view itself is handed over as the ready ad. The interstitial listener
			 // passes null instead.
			 adEventReady(ad);
		 }

		 public void onDismissBannerScreen(IMBanner ad) {
		 }

		 public void onLeaveApplication(IMBanner ad) {
		 }

		 public void onShowBannerScreen(IMBanner ad) {
		 }

		
	 }

	 
	
	private AdInterstitialListener adInterstitialListener;

	
	class AdInterstitialListener implements IMInterstitialListener {

		 public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
			 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event Interstitial Failed :: " + errorCode);
			 adEventLoadFailed();			
		 }
		
		 public void onInterstitialLoaded(IMInterstitial ad) {
			 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event Interstitial Ready "+ad);
			 adEventReady(null);
		 }
		 public void onInterstitialInteraction(IMInterstitial interstitialAd,
				Map<String, String> params) {
		}
		
		public void onShowInterstitialScreen(IMInterstitial ad) {
		}
		
		public void onLeaveApplication(IMInterstitial ad) {
		}
		
		/**
		 * Completion is reported only when the interstitial screen is dismissed, not when it is
		 * shown.
		 */
		public void onDismissInterstitialScreen(IMInterstitial ad) {
			adEventCompleted();			
		}
	}
	
	public CustomAdapterinmobisdk(Context context) {
		super(context);
	}
	/*
	 * Check if all required methods of your ad network SDK are available and handle loading of ads
	 * @see com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl#loadAd(android.os.Handler, com.evsalin.sdk.lib.and.EvsalinView, com.evsalin.sdk.lib.and.EvsalinAd, java.lang.String)
	 */
	@Override
	public void loadAd(Handler loadingCompletedHandler, EvsalinView admView,
			EvsalinAd admAd, String sAdIdentifier) {
		super.loadAd(loadingCompletedHandler, admView, admAd, sAdIdentifier);

		// Every listed class must resolve. If one is missing, the adapter is marked unsupported
		// and returns before any InMobi type is used.
		try {
			// Add the list of all required inmobi classes here

			Class.forName("com.inmobi.monetization.IMBanner");
			Class.forName("com.inmobi.monetization.IMInterstitial");
			Class.forName("com.inmobi.monetization.IMBannerListener");
			Class.forName("com.inmobi.monetization.IMInterstitialListener");

		} catch (ClassNotFoundException e) {
			super.setSupported(false);

			// mark the adapter as not_supported
			adEventLoadFailed();
			return;
		}
		super.setSupported(true);
		// This must run before loadBanner, because getLayoutParams reads this field.
		this.mContext = super.mContext;

		// check which Ad Types are supported by Ad Network and load the ad
		if (admAd.getAdType() == 1) {
			// load Banner Ad
			loadBanner(super.mContext, admAd);

		} else if (admAd.getAdType() == 2) {
			// load InterstitialAd
			loadInterstitial(super.mContext, admAd);
		} else {
			// notify Evsalin Library that no ad could be loaded
			adEventLoadFailed();
		}

	}

	/*
	 *  Initialize the Ad Unit and get the Ad banner for the current Ad Network
	 */
	private void loadBanner(Context mContext, EvsalinAd adCurrent) {
		try {
			APP_ID=adCurrent.getAdapterKey(0);
			// The SDK is initialized with the same app id before the banner is created.
			InMobi.initialize(mContext, APP_ID);
			bannerAd= new IMBanner(mContext,null);
			bannerAd.setAppId(APP_ID);
					
			// The cast throws if the context is not an Activity. The catch below then reports a
			// load failure.
			int slot=getOptimalSlotSize((Activity) mContext);
			bannerAd.setAdSize(slot);
			bannerAd.setLayoutParams(getLayoutParams(slot));
	
			this.adBannerListener = new AdBannerListener();

			// The listener must be attached before loadBanner so that success and failure reach
			// this adapter.
			bannerAd.setIMBannerListener(this.adBannerListener);

			// start the ad banner request call
			bannerAd.loadBanner();
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event Load Banner");
		} catch (Exception e) {

			adEventLoadFailed();
		}
	}
	/*
	 * Get the optimal slot size suiting to the device specifications
	 */
	
	private Integer getOptimalSlotSize(Activity context) {
		// This default is used when no row fits or when reading the display metrics throws.
		Integer optimalslot=15;
		try { 
		     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		     Display display = wm.getDefaultDisplay(); 
		 
		     DisplayMetrics metrics = new DisplayMetrics(); 
		     display.getMetrics(metrics); 
		     
		     double density=metrics.density;
		     double width = metrics.widthPixels;
		     double height = metrics.heightPixels;
		     // slot id, width in dips, height in dips
		     int[][] SLOT_ARRAY = 
		    	 {
		    	 		{11, 728, 90},
		    	            { 12, 468, 60 },
		    	            { 15, 320, 50}
		    	                
		    	       };
		     
		     // Rows are tried from largest to smallest, and the first one whose size in pixels
		     // fits the screen wins. For example, at density 2.0 on a 1080px-wide screen,
		     // 728*2=1456 does not fit, but 468*2=936 does, so slot 12 is chosen.
		     for (int i = 0; i < SLOT_ARRAY.length; i++) { 
		            if ((SLOT_ARRAY[i][1] * density) <= width && (SLOT_ARRAY[i][2] * density) <= height) 
		                    return SLOT_ARRAY[i][0]; 
		    } 
		
		  } catch (Exception e) { 
		  } 
		  
		// Return the default Size
		return optimalslot;

	}
	private LinearLayout.LayoutParams getLayoutParams(int slot) {
		
		   LinearLayout.LayoutParams params = null;
		   int width=0;
		   int height=0;
		   try {   
		   String dimensions = "";
		    // The sizes are in dips and mirror SLOT_ARRAY. An unknown slot falls back to 320x50.
		    switch(slot) {
		     case 15: dimensions = "{320,50}"; break;
		     case 12: dimensions = "{468,60}"; break;
		     case 11: dimensions = "{728,90}"; break;
		     default: dimensions = "{320,50}"; break;      
		    }
	          
	       // get dips and convert to pixels
	       float dips = mContext.getResources().getDisplayMetrics().density; 
	       String s[] = dimensions.replace("{", "").replace("}", "").split(",", 2);
	       // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 320 dips
	       // gives 480.5, which becomes 480 px.
	       width = (int)((Integer.parseInt(s[0])*dips)+0.5f);
	       height=(int)((Integer.parseInt(s[1])*dips)+0.5f);
	       params = new LinearLayout.LayoutParams(width,height);
	
		   } catch (Exception e) {
			   // A failure here also fails the ad load. The returned params may then be 0x0 if
			   // parsing never finished.
			   adEventLoadFailed();
			   params = new LinearLayout.LayoutParams(width,height);
		   }
	        
	     return params;
	 } 
	 
	/* 
	 * load Interstitial Ad for the current Ad Network
	 */
	private void loadInterstitial(Context mContext, EvsalinAd adCurrent) {    
		try { 
			 APP_ID=adCurrent.getAdapterKey(0);
			 InMobi.initialize(mContext, APP_ID);
		     this.interstitial = new IMInterstitial((Activity) mContext, APP_ID);
	
		     this.adInterstitialListener = new AdInterstitialListener();
	
		     this.interstitial.setIMInterstitialListener(this.adInterstitialListener);
	
		     // start the interstitial ad request call
		     interstitial.loadInterstitial();
	    	EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event Load Interstitial");
	 
		} catch (Exception e) {	
			adEventLoadFailed();
		}
	}


	/* (non-Javadoc)
	 * @see com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl#showinterstitial()
	 */
	@Override
	public boolean showinterstitial() {
		boolean bret=false;
		try {
		 	// Showing needs both an interstitial ad type and a completed loadInterstitial call.
		 	// Otherwise this returns false.
		 	if((getAd().getAdType()==2) && interstitial!=null){
		 		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Inmobi Event ShowInter"+interstitial);
		 		interstitial.show();
			 	// The impression is counted as soon as show() returns. Any exception leaves the
			 	// result false.
			 	adEventImpression();
			 	bret= true;
		 		
	 	 	}
		}catch(Exception e){
		}
 	 	return bret;
	}
	 	
	 	
}
