/*
 * Manages rewarded video and offer-wall ads from AdColony, Chartboost and Supersonic for one
 * activity, and tracks which source has an ad ready in boolean flags. The constructor configures
 * each SDK and starts a background task that reads the Google advertising ID. That ID becomes the
 * Supersonic user id used to start rewarded video and to query offer-wall credits. SDK callbacks
 * set the flags, showAd plays the first ready source in a fixed order, and the completion
 * callbacks clear the flags and credit the player through earningAdFinished. The activity passed
 * in must therefore be a NautilusCricket2014, and the host must forward its onStart, onPause and
 * onResume calls.
 */
package com.raldanex.NautilusCricket2014.IncentiveAdManager;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

public class IncentiveAdManager implements AdColonyAdListener, AdColonyV4VCListener,
											AdColonyAdAvailabilityListener, OnOfferWallListener,			
																				OnRewardedVideoListener{

	/**
	 * Used for every SDK call, and cast to NautilusCricket2014 whenever a reward is credited.
	 */
	private Activity mActivity;
	static final String TAG = "IncentiveAdManager";
	/*AdColony*/
	
	 static final String APP_ID    = "ADCOLONY_APP_ID_PLACEHOLDER";
	 static final String ZONE_ID1   = "ADCOLONY_ZONE_ID_1_PLACEHOLDER";
	 static final String ZONE_ID2   = "ADCOLONY_ZONE_ID_2_PLACEHOLDER";
	 static final String ZONE_ID3   = "ADCOLONY_ZONE_ID_3_PLACEHOLDER";
	 
	 /**
	  * The flags are AdColony zones 1 to 3, then Chartboost rewarded video (4), then Supersonic
	  * rewarded video (5). Callbacks set them true, and showAd reads them in this same order.
	  */
	 boolean adLoaded1     = false;
	 boolean adLoaded2     = false;
	 boolean adLoaded3     = false;
	 boolean adLoaded4     = false;
	 boolean adLoaded5     = false;
	 /**
	  * Starts true and is set false only when the advertising-ID lookup throws. No code sets it
	  * back to true.
	  */
	 boolean offerWallLoaded  = true;
	 boolean sawReward     = false;
     SSAPublisher ssaPub = null;
	
     String appKey  = "SUPERSONIC_APP_KEY_PLACEHOLDER";
     /**
      * Stays empty until onPostExecute stores the advertising ID, and remains empty if the lookup
      * failed.
      */
     String userId  = "";
	public IncentiveAdManager(Activity mActivity){
		this.mActivity = mActivity;
		
		// Configure AdColony
        AdColony.configure(mActivity,"version:1.0,store:google",APP_ID,ZONE_ID1,ZONE_ID2,ZONE_ID3);
      
        // Add V4VC listener to receive callbacks for V4VC transactions 
        AdColony.addV4VCListener( this );
        
        // Add ad availability listener
        AdColony.addAdAvailabilityListener( this ); 
	
        /*Chartboost*/
        Chartboost.startWithAppId(mActivity, "CHARTBOOST_APP_ID_PLACEHOLDER", "CHARTBOOST_APP_SIGNATURE_PLACEHOLDER");
    	Chartboost.onCreate(mActivity);	 
    	// Field initializers run before the constructor body, so delegate and task are already
    	// built when they are used here.
    	Chartboost.setDelegate(delegate);
    	
    	// Supersonic
    	
    	ssaPub = SSAFactory.getPublisherInstance(mActivity);
    	
    	// Supersonic setup waits for this task's onPostExecute, so adLoaded5 stays false until the
    	// ID lookup and rewarded-video init have both finished.
    	task.execute();
	}
	
	public void onStart()
	{

		// Call this from the host activity's onStart; it passes the lifecycle event to Chartboost.
		Chartboost.onStart(mActivity);
				
	}
	/**
	 * Reconfigures AdColony with the same zones and asks Chartboost to cache a rewarded video for
	 * "Main Menu". A successful cache arrives through didCacheRewardedVideo, which sets adLoaded4.
	 * Supersonic is not started again here.
	 */
	public void loadAdOnceMore()
	{
		 AdColony.configure(mActivity,"version:1.0,store:google",APP_ID,ZONE_ID1,ZONE_ID2,ZONE_ID3);
		
		 Chartboost.cacheRewardedVideo("Main Menu");
	}
	public void onPause()
	{
		  // Call this from the host's onPause.
		  AdColony.pause();
	}
	public void onResume()
	{
		
		// Call this from the host's onResume.
		AdColony.resume(mActivity);
	}
    
	public boolean adAvaliability()
	{
		// Because offerWallLoaded is usually true, this returns true even when no video source has
		// reported ready.
		return (adLoaded1||adLoaded2||adLoaded3||adLoaded4||adLoaded5||offerWallLoaded);
	}
	public void showAd()
    {
		// Logs the six flags in the same order that showAd checks them.
		Log.d(TAG, "adLoaded1||adLoaded2||adLoaded3||adLoaded4||adLoaded5||offerWallLoaded"
									+ adLoaded1 +"," + adLoaded2 + ","+
									adLoaded3 +"," + adLoaded4 + "," + adLoaded5 + ","+ offerWallLoaded);
		
		try{
		// Only the first ready source is shown. For example, if adLoaded2 and adLoaded5 are both
		// true, zone 2 plays and Supersonic is left alone. Flags are not cleared here; the
		// completion callbacks clear them.
		if(adLoaded1)
		{
			// withListener(this) sends the started and attempt-finished callbacks for this ad back
			// to this class.
			AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(ZONE_ID1).withListener(this) ;
	         	        
 	        // Display the ad
	            
	        v4vc_ad.show();
		}  
		else if(adLoaded2)
		{
			AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(ZONE_ID2).withListener(this) ;
 	        
 	        // Display the ad
            v4vc_ad.show();
		
		}
		else if(adLoaded3)
		{
			AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(ZONE_ID3).withListener(this) ;
 	        
 	        // Display the ad
            v4vc_ad.show();
		}		
		else if(adLoaded4)
		{
			Chartboost.showRewardedVideo("Main Menu");
		}
         else if(adLoaded5)
	     {
	       	 ssaPub.showRewardedVideo();
	     }
        else if(offerWallLoaded)
        {
        	Map<String, String> extraParams = new HashMap<String, String>();
    	    extraParams.put("pageSize", "5");
    	    extraParams.put("useClientSideCallbacks", "true");
        	// Uses the userId stored by onPostExecute; if this runs before the task finishes, it
        	// is still empty.
        	ssaPub.showOfferWall(appKey, userId, extraParams, this );
        }
		else
		{
			// Reached only when every video flag is false and offerWallLoaded has been cleared by
			// a failed ID lookup.
			loadAdOnceMore();
			Log.d(TAG, "no ad Loaded , loading once more ");
		}
		}
		catch(Exception e)
		{
			// Any exception from an SDK call is printed and swallowed, and no flag changes.
			e.printStackTrace();
		}
    }
		

	  @Override 
	   public void onAdColonyAdAvailabilityChange( boolean available, String zone_id )
	   {
	      // Use this function to monitor changes in ad availability
	      // zone_id contains the most recently changed zone
	      // available is set to true if there is a ready ad, false otherwise 
	       
	       if (available && zone_id.equalsIgnoreCase(ZONE_ID1))
	       {
	    	 adLoaded1 = true;
	         Log.d(TAG, "Ad is loaded 1");
	       }
	       else if ( available && zone_id.equalsIgnoreCase(ZONE_ID2) )
		   {
	    	
	    	 adLoaded2 = true;
	    	 Log.d(TAG, "Ad is loaded 2 ");
		   }
	       else if ( available && zone_id.equalsIgnoreCase(ZONE_ID3) )
		   {
	    	
	    	 adLoaded3= true;
	    	 Log.d(TAG, "Ad is loaded 3");
		   }
	       else
	    	   Log.d(TAG, "no ad ....");
	        
	        
	   }
	   
	   
	   // Our ad was paid out, reward the user.
	   @Override
	   public void onAdColonyV4VCReward( AdColonyV4VCReward reward )
	   {
	      // Only acknowledges the reward object. The player is credited separately in
	      // onAdColonyAdAttemptFinished.
	      reward.success();
	     
	   }
	   
	   @Override
	   public void onAdColonyAdAttemptFinished( AdColonyAd ad )
	   {
	       
	      // Credits a fixed 250 whenever an AdColony ad was shown, whatever the reward result. It
	      // clears flags 1 to 4 but leaves adLoaded5, so a ready Supersonic video can still be
	      // picked.
	      if ( ad != null && ad.shown() )
	      {
	    	  adLoaded1     = false;
		      adLoaded2     = false;
		      adLoaded3     = false;
		      adLoaded4     = false;
		      
		      ((NautilusCricket2014) mActivity).earningAdFinished(250);
	    	  
	    	  Log.d(TAG, "onAdColonyV4VCReward");
	      }
	      
	   }
	   @Override
       public void onAdColonyAdStarted( AdColonyAd ad )
       {
          Log.d(TAG, "onAdColonyAdStarted");
       }
	   /**
	    * Every should* method returns true, so Chartboost may request and display all formats.
	    * Only the rewarded-video callbacks change this class's state.
	    */
	   private ChartboostDelegate delegate = new ChartboostDelegate() {

	    	
		    @Override
	        public boolean shouldRequestInterstitial(String location)
	        {
	    		
	            return true;
	        }

	        @Override
	        public boolean shouldDisplayInterstitial(String location)
	        {
	        
	            return true;
	        }

	        @Override
	        public void didCacheInterstitial(String location)
	        {
	        }

	        @Override
	        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	        {
	        }

	        @Override
	        public void didDismissInterstitial(String location)
	        {
	        }

	        @Override
	        public void didCloseInterstitial(String location)
	        {
			}

	        @Override
	        public void didClickInterstitial(String location)
	        {
	        }

	        @Override
	        public void didDisplayInterstitial(String location)
	        {
	        }

	        @Override
	        public boolean shouldRequestMoreApps(String location)
	        {
	            return true;
	        }

	        @Override
	        public boolean shouldDisplayMoreApps(String location)
	        {
	            return true;
	        }

	        @Override
	        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error)
	        {
	        }

	        @Override
	        public void didCacheMoreApps(String location)
	        {
	        }

	        @Override
	        public void didDismissMoreApps(String location)
	        {
	        }

	        @Override
	        public void didCloseMoreApps(String location)
	        {
	        }

	        @Override
	        public void didClickMoreApps(String location)
	        {
	        }

	        @Override
	        public void didDisplayMoreApps(String location)
	        {
	        }

	        @Override
	        public void didFailToRecordClick(String uri, CBError.CBClickError error)
	        {
	        }

	        @Override
	        public boolean shouldDisplayRewardedVideo(String location) {
	            return true;
	        }

	        @Override
	        public void didCacheRewardedVideo(String location) {
	        	Log.d(TAG, "didCacheRewardedVideo");
	            // After this, showAd picks Chartboost only if no AdColony zone is ready.
	            adLoaded4 = true;
	        }

	        @Override
	        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	        	
	        	Log.d(TAG, "didFailToLoadRewardedVideo");
	        }

	        @Override
	        public void didDismissRewardedVideo(String location) {
	        }

	        @Override
	        public void didCloseRewardedVideo(String location) {
	        	
	        	// Crediting takes two steps. didCompleteRewardedVideo sets sawReward, then this
	        	// close credits 250 once and resets the flag. Closing a video that was not
	        	// completed credits nothing.
	        	if(sawReward)
	        	{
	        		 adLoaded1     = false;
				     adLoaded2     = false;
				     adLoaded3     = false;
				     adLoaded4     = false;
	        		 sawReward = false;
	        		 ((NautilusCricket2014) mActivity).earningAdFinished(250);
	        		 	        		
	        	}
	        }

	        @Override
	        public void didClickRewardedVideo(String location) {
	        	
	        }

	        @Override
	        public void didCompleteRewardedVideo(String location, int reward) {
	        	
	        	// Chartboost's reward amount is ignored; the credit on close is always 250.
	        	sawReward = true;
	        	
	        }

	        @Override
	        public void didDisplayRewardedVideo(String location) {
	        }

	        @Override
	        public void willDisplayVideo(String location) {
	        	
	        }
	    };
	    
	    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			
			@Override
			protected String doInBackground(Void... params) {

				String userID = "";

				AdvertisingIdClient.Info adInfo = null;

				try {

					// This blocking lookup runs in doInBackground so it stays off the main thread.
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);

				} catch (IllegalStateException e) {

					Log.d(TAG, "IllegalStateException::" + e);
					// Any of the four failures removes the offer-wall fallback from showAd.
					// Rewarded-video init still goes ahead, with an empty id.
					offerWallLoaded = false;
					e.printStackTrace();

				} catch (GooglePlayServicesRepairableException e) {

					Log.d(TAG, "GooglePlayServicesRepairableException::" + e);
					offerWallLoaded = false;
					e.printStackTrace();

				} catch (IOException e) {

					Log.d(TAG, "IOException::" + e);
					offerWallLoaded = false;
					e.printStackTrace();

				} catch (GooglePlayServicesNotAvailableException e) {

					Log.d(TAG, "GooglePlayServicesNotAvailableException::" + e);
					offerWallLoaded = false;
					e.printStackTrace();

				}

				// adInfo is still null after a failure, so the task returns an empty string.
				if (adInfo != null)
					userID = adInfo.getId();

				return userID;

			}

			@Override
			protected void onPostExecute(String userID) {

				Log.i(TAG, "userID retrieved:" + userID);
				userId = userID;
				// Runs on the UI thread once the ID is known. Init results come back through
				// onRVInitSuccess or onRVInitFail, and the credits query through onOWAdCredited or
				// onGetOWCreditsFailed.
				ssaPub.initRewardedVideo(appKey, userId, null, IncentiveAdManager.this);
				ssaPub.getOfferWallCredits(appKey, userId, IncentiveAdManager.this);
			}
		};
		
		@Override
		public void onRVInitSuccess(AdUnitsReady aur) {
			// The AdUnitsReady contents are not checked; any successful init marks the Supersonic
			// video as ready.
			adLoaded5 = true;
		}

		@Override
		public void onRVInitFail(String reason) {
			Log.d(TAG, "onRVInitFail::" + reason);
		}

		@Override
		public void onRVNoMoreOffers() {
		}

		@Override
		public void onRVAdCredited(int reward) {
			// Credits Supersonic's own reward amount, unlike the fixed 250 used for AdColony and
			// Chartboost.
			Log.d(TAG, "onRVAdCredited::" + reward);
			((NautilusCricket2014) mActivity).earningAdFinished(reward);
			adLoaded5 = false;
		}

		@Override
		public void onRVAdClosed() {
			
		}

		@Override
		public void onGetOWCreditsFailed(String s) {
			Log.d(TAG, "onGetOWCreditsFailed::" + s);
		}

		@Override
		public void onOWAdClosed() {
			Log.d(TAG, "onOWAdClosed::");
			// After the offer wall closes, it reconfigures AdColony and re-caches Chartboost so a
			// video may be ready next time.
			loadAdOnceMore();
		}

		@Override
		public boolean onOWAdCredited(int reward, int totalReward,
				boolean creditedOfferWall) {
			// Only the per-offer reward is credited; totalReward is logged but not used.
			Log.d(TAG, "reward::" + reward + ",totalReward::" + totalReward);
			((NautilusCricket2014) mActivity).earningAdFinished(reward);
			return true;
		}

		@Override
		public void onOWShowFail(String s) {
			Log.d(TAG, "onOWShowFail::" + s);
		}

		@Override
		public void onOWShowSuccess() {
			Log.d(TAG, "onOWShowSuccess::");
		}

		@Override
		public void onOWGeneric(String key, String value) {
			// Logs any generic key/value pair the offer wall sends; nothing else reacts to it.
			Log.d(TAG, "reward::" + key + ",totalReward::" + value);
		}

		@Override
		public void onRVGeneric(String key, String value) {
			
		}
}
