package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;

import io.presage.Presage;
import io.presage.utils.IADHandler;

/**
 * Adapter for Presage interstitials. Banner requests always fail.
 */
public class CustomAdapterogury extends CustomAdapterImpl {
 
	
	public CustomAdapterogury(Context context) {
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

		try {
			// Add the list of all required Presage classes here

			Class.forName("io.presage.Presage");

		} catch (ClassNotFoundException e) {
			super.setSupported(false); 
			// mark the adapter as not_supported
			adEventLoadFailed();
			return;
		}
		super.setSupported(true);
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
	 *  Banners are not supported for this Ad Network
	 */
	private void loadBanner(Context mContext, EvsalinAd adCurrent) {
		try {
			
	 		// If reporting the failure throws, it is reported again from the catch.
	 		adEventLoadFailed();
		} catch (Exception e) {
			adEventLoadFailed();
		}
		
	}
	/* 
	 * load Interstitial Ad for the current Ad Network
	 */
	private void loadInterstitial(Context mContext, EvsalinAd adCurrent) {    
		
	 	try {
	 		 
	 		Presage presage = Presage.getInstance();
	 	    presage.setContext( mContext);
	 	    presage.start();
	 	    
	 	  // Readiness is reported by onAdFound, once adToServe has found an ad.
	    	 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial resume");
	    	 Presage.getInstance().adToServe( "interstitial", new IADHandler(){
			
			public void onAdClosed(){
			}
			public void onAdFound(){
				EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial ad ready");	
				adEventReady(null);
				
			}	
			// A no-fill from adToServe turns into a load failure.
			public void onAdNotFound()
			{
				
	    	 	EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial Failed");	 	
	    	 	adEventLoadFailed();
	    	 	
			}
	    	 });
	    	
	    	EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial");
	 
		} catch (Exception e) {	
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial Exception :: "+ e.getLocalizedMessage());	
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
		 	if((getAd().getAdType()==2) ){
		 	    
			 		String tag = "interstitial" ;
			 	    // Showing is a fresh adToServe request. True means the request was made, not
			 	    // that an ad appeared. A no-fill is reported later as a load failure.
			 	    Presage.getInstance().adToServe(tag, new IADHandler() {
			 	    	
			        @Override
			        public void onAdNotFound() {
			        	EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial Failed");	 	
				    	 adEventLoadFailed();
			        }
			 
			        @Override
			        public void onAdFound() {
						EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event Load Interstitial ad ready");	
			        }
			 
			        // Closing the ad reports completion. onAdmResume also reports it.
			        @Override
			        public void onAdClosed() {
			            // ad view is closed
			        	adEventCompleted();
			        }
			    });
				
			 	bret= true;
		 		
	 	}  
	 	 
		}catch(Exception e){
			
		}
 	
		return bret;
	}

	/* (non-Javadoc)
	 * @see com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl#onAdmResume()
	 */
	@Override
	public void onAdmResume() {
		// Completion is reported on every resume, whether or not an ad was shown. It happens
		// before the superclass handles the resume.
		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Ogury Event AD completed");	
		adEventCompleted();
	 	super.onAdmResume();
	  
	}
	/* (non-Javadoc)
	 * @see com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl#onAdmBackPressed()
	 */
	@Override
	public void onAdmBackPressed() {
	}
	
}
