package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;
import com.app.pokktsdk.CoinResponseListener;
import com.app.pokktsdk.PokktManager;

/**
 * Adapter for Pokkt offers. It receives coin results itself as the CoinResponseListener. Banner
 * requests always fail.
 */
public class CustomAdapterpokkti extends CustomAdapterImpl implements CoinResponseListener {
 
	/**
	 * Holds the most recently constructed adapter. It is cleared on destroy and on any failed
	 * Pokkt request, so readers must check for null.
	 */
	public  static CustomAdapterpokkti pokktInstance = null;
	private	PokktManager pokktManager=null;
	private Context mContext=null;
	
	public CustomAdapterpokkti(Context context) {
		super(context); 
		pokktInstance=this;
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
			// Add the list of all required Pokkt classes here

			Class.forName("com.app.pokktsdk.PokktManager");
			 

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
		adEventLoadFailed();
	}
	/* 
	 * load Interstitial Ad for the current Ad Network
	 */
	private void loadInterstitial(Context mContext, EvsalinAd adCurrent) {    
		 // The listener is set before the campaign check so that its results reach this adapter.
		 // The listener has no readiness callback, so the wall is reported ready once the check is
		 // made; a failed request reports a load failure.
		 pokktManager = PokktManager.getInstance(mContext); 
   	 	 this.mContext=mContext;
	 	 pokktManager.setCoinResponseListener(this); 
	 	 pokktManager.checkCampaignAvailable(mContext);
	 	 adEventReady(null);
	     
	    	 EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt offerwall Event LoadInter");
	 
	} 

	public void getpendingCoins(){
		// Does nothing until loadAd has set the context.
		if(mContext!=null){
			pokktManager = PokktManager.getInstance(mContext);
			if(pokktManager!=null){
				pokktManager.getPendingCoins(mContext);
			}
			
		}	 	
	}
	
	
	/* (non-Javadoc)
	 * @see com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl#showinterstitial()
	 */
	@Override
	public boolean showinterstitial() {
 		boolean bret=false;
		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt Event ShowInter");
		 	// pokktManager is non-null only after an interstitial load. True means coins were
		 	// requested, not that anything was shown.
		 	if((getAd().getAdType()==2) && pokktManager!=null ){
		 		pokktManager.getCoins(mContext, false);
			 	bret= true;
		 		
	 	 	}
 	 	return bret;
	}
	
	/*
	 * onAdmDestroy: this is Executed when the Activity calls onDestroy() 
	 */
	@Override
	public void onAdmDestroy() {
		pokktInstance=null;
	 	super.onAdmDestroy();
	
	}
	/*
	 * onAdmPause: this is Executed when the Activity calls onPause() 
	 */
	
	@Override
	public void onAdmPause() {
	 	super.onAdmPause();
	}
	/*
	 * onAdmResume: this is Executed when the Activity calls onResume() 
	 */
	
	@Override
	public void onAdmResume() {
	 	super.onAdmResume();
	}

	
	
	/* (non-Javadoc)
	 * @see com.app.pokktsdk.CoinResponseListener#earnedCoins(int)
	 */
	@Override
	public void earnedCoins(int coins) {
		// Amounts of zero or less produce no reward.
		if(coins>0){
			adEventRewardSuccess(new EvsalinReward("Pokkt Points", coins, true, "Pokkt Reward Success"));
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt event points earned :: "+coins);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.app.pokktsdk.CoinResponseListener#earnedCoins(int, java.lang.String)
	 */
	@Override
	public void earnedCoins(int coin_value, String transaction_id) {
		// Same reward as the one-argument callback. The transaction id is only logged.
		if(coin_value>0){
			adEventRewardSuccess(new EvsalinReward("Pokkt Points", coin_value, true, "Pokkt Reward Success"));
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt event points earned :: "+coin_value+"txn id : "+transaction_id);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.app.pokktsdk.CoinResponseListener#requestFailed(java.lang.String)
	 */
	@Override
	public void requestFailed(String message) {
		// A failed request clears the static instance, logs and reports a load failure.
		pokktInstance=null;
		adEventLoadFailed();
		EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin Pokkt event requestFailed  :: "+message);
		
	}
 
}
