/*
 * Hosts the cocos2d-x game activity and acts as the Java side of the native game: static methods
 * called from native code reach the live activity through pInstance, and native methods report
 * results back. onCreate builds IabHelper on the UI thread, and a successful setup queries
 * inventory for all 28 SKUs, filling the parallel isPurchased and strSKUPrice arrays that
 * IAB_GetItemPrice and IAB_PurchaseItem read. A purchase goes out through launchPurchaseFlow and
 * returns via onActivityResult into mPurchaseFinishedListener; consumable items are then consumed
 * before native code is told to provision them. Facebook actions pass through checkForLogin, which
 * logs in if needed and dispatches by handler code in handleFBCalls. Ad calls go to whichever of
 * EvsalinHelper or AdmobIntegration onCreate created, and the static entry points depend on
 * onCreate having set pInstance.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;
import com.greedygame.android.cocos2dx.AdsGreedyGame;
import com.groboot.pushapps.PushManager;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import org.cocos2dx.NautilusCricket2014.Admob.AdmobIntegration;
import org.cocos2dx.NautilusCricket2014.Evsalin.EvsalinHelper;
import org.cocos2dx.NautilusCricket2014.util.IabHelper;
import org.cocos2dx.NautilusCricket2014.util.IabResult;
import org.cocos2dx.NautilusCricket2014.util.Inventory;
import org.cocos2dx.NautilusCricket2014.util.Purchase;
import org.cocos2dx.NautilusCricket2014.util.SkuDetails;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NautilusCricket2014 extends Cocos2dxActivity {
	
	
	/**
	 * Only CC_BILLING is acted on: IAB_PurchaseItem does nothing for the other values, and
	 * onActivityResult hands them straight to the superclass.
	 */
	enum BILLING_TYPE
	{	 
		CC_BILLING, 
		INDIAN_OPERATOR_BILLING,
		GLOBAL_OPERATOR_BILLING;
	}
	
	/**
	 * Set in onCreate and read only by openURL to start the view intent.
	 */
	private static Activity _theAct = null;
	static {
        // Runs when the class is first loaded, so the native library is present before any native
        // method below is called; the name must match the built shared library.
        System.loadLibrary("nautiluscricket2014");
    }
	
	private String requestID;
    AdmobIntegration mAdmobIntegration = null;
    EvsalinHelper mEvsalinHelper = null;
    /**
     * Selects the Evsalin helper over AdmobIntegration in onCreate and in the show, hide, purge
     * and destroy paths below; loadBanner checks Admob first instead.
     */
    private boolean enableEvsalin = true;
    public boolean askPermission = true;
    public boolean doPostMsg = true;
   
    /**
     * Assigned in onCreate and read by every static entry point below, so none of them may be
     * called before onCreate has run.
     */
    public static NautilusCricket2014 pInstance;
    
    static final String FBTAG = "NautilusCricket2014";
    /**
     * Handler codes passed by the caller into checkForLogin and dispatched by handleFBCalls once a
     * user is logged in.
     */
    public static final int HANDLE_LOGIN = 1;
    public static final int HANDLE_POSTONWALL = 2;
    public static final int HANDLE_QUIZ = 3;
    /**
     * The permission postScoreonWall needs before posting; isSubsetOf checks whether the session
     * already holds it.
     */
    public static final List<String> PERMISSIONS =
            Arrays.asList("publish_actions");
    /**
     * Static, so it outlives activity recreation within the same process and the rating dialog is
     * offered at most once per process.
     */
    private static boolean isRatingDialogShown = false;
	
    public static NautilusCricket2014 getInstance()
    {
    	return pInstance;
    }
    
    
    static BILLING_TYPE billingType = BILLING_TYPE.CC_BILLING;
    
	static final String FBINSTANCE = "fbinstance";
	// Debug tag, for logging
	static final String TAG = "NautilusCricket2014";
	
	// Number of non-consumable SKUs; the remaining three entries are coin packs
	static final int totalSKUs = 25;
	
	/**
	 * Both arrays are indexed in step with strSKUName: 28 slots, 25 ownable items followed by 3
	 * coin packs. Prices stay null until the inventory query fills them.
	 */
	static boolean isPurchased[] = new boolean[totalSKUs+3];
	static String strSKUPrice[] = new String[totalSKUs+3];
	
	/**
	 * Order matters: the first totalSKUs names are treated as ownable items and the last three as
	 * coin packs, matching the index ranges used in the loops below.
	 */
	static String strSKUName[] = {
		"t20_world_cup",
		"knockout_trophy",
		"master_teams",
		"super_over",
		"remove_ads",
		"super_bundle",
		"premium_bundle",
		"tournament_bundle",
		"masters_bundle",
			
			"bat_ss_limited_edition",
			"bat_gn_powerbow",
			"bat_ss_gladiator",
			"bat_gn_oblivion",
			
			"ball_club",
			"ball_ss_swinger",
			"ball_ss_county",
			"ball_gn_test_crown",
			
			"shoe_ss_elite",
			"shoe_gn_elite",
			"shoe_gn_velocity",
			"shoe_gn_bailistic",
			
			"aus_t20teams",
			"eng_t20teams",
			"cl_t20teams",
			"rcpl_t20teams",
			
			"coins_pack_500",
			"coins_pack_1000",
			"coins_pack_2000"
	};
	
	
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	// The helper object
	static IabHelper mHelper;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Rebuilds ownership and prices from the inventory. For i from 0 to 24 ownership comes
		// from a purchase record; for 25 to 27 it is forced false because coin packs are consumed.
		// A price is overwritten only when SKU details exist, so a missing detail leaves the
		// earlier value in place.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// A null helper means onDestroy ran while the query was in flight, so the result is
			// dropped.
			if (mHelper == null || inventory == null) return;
			
			// Is it a failure?
			if (result == null || result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
		
			for(int i = 0 ; i < totalSKUs+3 ;i++)
			{
				if( i<totalSKUs)
				{
					Purchase premiumPurchase = inventory.getPurchase(strSKUName[i]);
					if( premiumPurchase != null && verifyDeveloperPayload(premiumPurchase) )
					{
						isPurchased[i] = true;
					}
					else
					{
						isPurchased[i] = false;
					}	
				}
				else
				{
					isPurchased[i] = false;
				}
								
				// Runs for all 28 SKUs, so coin pack prices are loaded as well.
				SkuDetails skuDetails = inventory.getSkuDetails(strSKUName[i]);
				if(skuDetails!=null)
					strSKUPrice[i] = skuDetails.getPrice();
				else
					Log.d(TAG, "Price of "+strSKUName[i] + " is not set up in developer console");
			}
			
			Log.d(TAG, "Price Loaded successfully ...");
			Log.d(TAG, "Query inventory was successful.");
		}
	};

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through mHelper.handleActivityResult in onActivityResult. For a successful,
		// verified purchase, native code is notified first and is then asked whether the SKU is
		// consumable. Only consumables are consumed, and nativeIABOnConsumeSuccessful fires later
		// from mConsumeFinishedListener.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			// A null helper means onDestroy already ran, so the result is dropped.
			if (mHelper == null) return;
			
			if (result.isFailure())
			{
				complain("Error purchasing: " + result);
				return;
			}
			
			if (!verifyDeveloperPayload(purchase))
			{
				complain("Error purchasing. Authenticity verification failed.");
	            return;
			}
			
			Log.d(TAG, "Purchase successful.");
			String itemID = purchase.getSku();
			nativeIABOnPurchaseSuccessful(itemID);
			
			// only consume if the item is consumable!
			boolean isConsumable = nativeIABIsConsumableItem(itemID);
            if (isConsumable)
            {
	        		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	         }
        }
	};
	
	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Provisioning happens only after the store confirms consumption. A failed consume is
		// logged, and native code receives no consume callback.
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			if (mHelper == null) return;
			if (result.isSuccess()) 
			{
				// successfully consumed, so let the native game logic apply the item
				Log.d(TAG, "Consumption successful. Provisioning.");
				nativeIABOnConsumeSuccessful(purchase.getSku());
			}
			else 
			{
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};
	
	/** Verifies the developer payload of a purchase. */
	static boolean verifyDeveloperPayload(Purchase p)
	{
		// No developer payload is sent with purchases, so every purchase is accepted
		boolean isVerified = true;
		return isVerified;
	}

	/**
	 * Billing errors reach only the log; no message is shown to the player.
	 */
	static void complain(String message)
	{
		Log.e(TAG, "**** Error: " + message);
	}
	
	static String
	    merchantKey = "YOUR_MERCHANT_KEY",
	    applicationKey = "YOUR_APPLICATION_KEY",
	    ServiceID = "YOUR_SERVICE_ID",
	    InAppSecret = "YOUR_IN_APP_SECRET";

	/**
	 * The order is: ad session setup, instance fields, ad helper creation, billing setup, rating
	 * dialog, push setup and signature logging.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
    AdsGreedyGame.setup(this, Cocos2dxGLSurfaceView.getInstance());
    AdsGreedyGame.sessionStartGreedyGameJNI();
    AdsGreedyGame.showProgress(false);
		Log.d(TAG, "Starting main activity ....");
		// Must come before the loadInter calls below, which reach the helper through pInstance.
		pInstance = this;
		_theAct = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		// Both helpers start null, so exactly one back end is created: Evsalin when enabled,
		// otherwise Admob.
		if(mEvsalinHelper == null && enableEvsalin)
    	{
    		mEvsalinHelper = new EvsalinHelper(this);
    		loadInter(EvsalinHelper.POSITION_INTERSTITIAL_LOGO);
    		loadInter(EvsalinHelper.POSITION_INTERSTITIAL_MAINMENU);
    		loadInter(EvsalinHelper.POSITION_INTERSTITIAL_ENTER_TOURNAMENT);
    		loadInter(EvsalinHelper.POSITION_INTERSTITIAL_GAME_EXIT);
    		loadInter(EvsalinHelper.POSITION_INTERSTITIAL_SQUAD_INTER);
    	}
    	else if( mAdmobIntegration == null )
    	{
    		mAdmobIntegration = new AdmobIntegration(this);
    	}
		
		   App42API.initialize(this, "YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY");
           
		// IabHelper is built on the UI thread. Setup is asynchronous, and its listener queries
		// inventory only if setup succeeded and the helper has not been disposed.
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				Log.d(TAG, "Creating IAB helper.");
		        mHelper = new IabHelper(pInstance, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
		        
		        // enable debug logging (for a production application, you should set this to false).
		        mHelper.enableDebugLogging( true );
		        
		        // Start setup. This is asynchronous and the specified listener
		        // will be called once setup completes.
		        Log.d(TAG, "Starting setup.");
		        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
				{
		        	public void onIabSetupFinished(IabResult result)
		        	{
		        		Log.d(TAG, "Setup finished.");
		        		
		        		if (!result.isSuccess())
		        		{
		        			// Oh noes, there was a problem.
		        			complain("Problem setting up in-app billing: " + result);
		        			return;
		        		}
		                    
		        		// Have we been disposed of in the meantime? If so, quit.
		        		if (mHelper == null)
		        			return;
		        		
		        		ArrayList<String> moreSKUs = new ArrayList<String>();
		        		
		        		// Asks for all 28 SKUs so mGotInventoryListener also receives prices for
		        		// the coin packs.
		        		for(int i = 0 ; i < totalSKUs+3 ; i++)
		        		{		        			
		        			moreSKUs.add(strSKUName[i]);
		        		}
		        		
		        		Log.d(TAG, "Setup successful. Querying inventory.");
		        		// The true flag requests SKU details along with owned purchases; prices
		        		// come from those details.
		        		mHelper.queryInventoryAsync(true, moreSKUs, mGotInventoryListener);
		        	}
		        });
			}
		});
		      
		//Check If Rating dialog already shown
		if( !isRatingDialogShown )
		{
			//Show Rate Dialog 
			AppRater.showRateDialog(this, null);
			isRatingDialogShown = true;
		}
		
		//Initializing groboot Push Service .
		PushManager.init(getApplicationContext(), "YOUR_GCM_SENDER_ID",
				"YOUR_PUSHAPPS_APP_TOKEN");
		PushManager.getInstance(getApplicationContext())
				.setShouldStackNotifications(true);
		PushManager.getInstance(getApplicationContext()).setNotificationIcon(
				R.drawable.icon);
		PushManager.getInstance(getApplicationContext()).setDeviceIDType(2);
		// Logs the signing key hash; see checkFbSign.
		checkFbSign();
		
    }	
	
	/**
	 * Flurry sessions bracket visibility: a session starts here and ends in onStop; the Evsalin
	 * helper also gets onStart when present.
	 */
	@Override
    protected void onStart() 
    {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
       
        if(mEvsalinHelper != null)
        {
        	mEvsalinHelper.onStart();
        }
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	
	/**
	 * Inflates the custom toast layout and shows it centred for a short duration. If inflation
	 * throws, the exception is swallowed and no toast appears. Must run on the UI thread, which
	 * toastMsg ensures.
	 */
	private void createToast(String msg) {
		Context context = getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		View layout = null;
		try {
			layout = inflater.inflate(R.layout.toast,
					(ViewGroup) findViewById(R.id.toast_id));
		} catch (Exception e) {
			
		}
			
		if(layout!=null)
		{
			TextView text = (TextView) layout.findViewById(R.id.toastmsg);
			text.setText(msg);
			Toast toast = new Toast(context);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}
	
	public void exitGame()
	{
		this.nativeExitGame();
	}
	
	/**
	 * Returns the text "true" or "false"; the answer is "false" whenever the Evsalin helper was
	 * not created.
	 */
	public static String isExitAdAvailable()
	{
		return ((pInstance.mEvsalinHelper!=null && pInstance.mEvsalinHelper.isExitAdAvailable())?"true":"false");
	}
	
	 /**
	  * Without a connection it only calls closeLoadingText(1). Otherwise it installs a login
	  * handler, then either starts FacebookLogin when no user is logged in, deferring the action
	  * until loginSuccessful, or runs the action at once. On login failure it shows the message
	  * and calls closeLoadingText(0).
	  */
	 public static void checkForLogin(final String msg,final int handler)
	    {
	    	if(pInstance.isInternetConnected()){
	    	final FacebookLoginHandler facebooklogin = new FacebookLoginHandler(){
	    
	    	@Override
	    	public void loginSuccessful() {
	    		
	    		Log.d(FBTAG, "login Successful");
	    		pInstance.handleFBCalls(handler,msg);
	    	}
	    	@Override
	    	public void loginFailed(final String msg) {
	       		 
	    		Log.d(FBTAG, "login Failed");
	    		pInstance.toastMsg(msg);
	    		pInstance.closeLoadingText(0);
	    		
	    	}
	    	};
	    	// The handler is installed before the login activity starts, so the callback is in
	    	// place when that activity reports back.
	    	FacebookLogin.setFacebookLoginHandler(facebooklogin);
	        if(FacebookLogin.getCurrentUser() == null)
	        {
	        	Intent intent = new Intent(pInstance, FacebookLogin.class);
	        	pInstance.startActivity(intent);
	        }
	        else
	        {
	        	pInstance.handleFBCalls(handler,msg);
	        }
	        }
	        else{
	        	pInstance.closeLoadingText(1);
	        }
	    }
	 /**
	  * Maps a handler code to its Facebook action; unknown codes do nothing.
	  */
	 public  void handleFBCalls(int handler,String msg)
	 {
	 	switch (handler) {
	 	case HANDLE_LOGIN:
	 		pInstance.showUserProfile();
	 		break;
	 	case HANDLE_POSTONWALL:
	 		pInstance.postScoreonWall(msg);
	 		break;
	 	case HANDLE_QUIZ:
	 		pInstance.showQuizScene();
	 	default:
	 		break;
	 	}	
	 }

	/**
	 * Forwards the coins earned from a reward ad to native code.
	 */
	public void earningAdFinished(int coins)
	{
		pInstance.earningAdFinish(coins);
	}
	
	public native void earningAdFinish(int coins);
	
	 public  void showQuizScene()
	 {
		 FacebookWrapper wrapper = FacebookWrapper.getInstance();
		 wrapper.loadLeaderboardDetails();
	 }
	 
	 /**
	  * A network that is still connecting counts as connected, as does any active network; no
	  * connectivity service gives false.
	  */
	 private boolean isInternetConnected()
	 {
		 boolean retVal;
		 ConnectivityManager cm = (ConnectivityManager)pInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		 if(cm != null){
		 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		 retVal = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		 }
		 else
			 retVal = false;
		 
		 return retVal;
	 }
	 /**
	  * Builds the post parameters, then on the UI thread either posts at once or first requests
	  * publish permission and posts from the session callback. Without an active session it only
	  * shows a failure toast.
	  */
	 public void postScoreonWall(String msg) 
	    {
	        final Session session = Session.getActiveSession();
	        Log.d(FBTAG, "All String's Please::"+msg);
	        final Bundle postParams = new Bundle();
	        postParams.putString("name", "Real Cricket 2014");
	        postParams.putString("caption", "Play Real Cricket");
	        postParams.putString("message", msg);
	        postParams.putString("link", "https://play.google.com/store/apps/details?id=org.cocos2dx.NautilusCricket2014");
	        
	        if(session != null)
	        {
	        	pInstance.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 final Request.Callback requestCallback = new Request.Callback() {
						    public void onCompleted(Response response) {
						    	
						        GraphObject graphResponse = response.getGraphObject();
						        // A response carrying a graph object counts as success and closes
						        // the loading text. Otherwise native code is told the post failed.
						        if (graphResponse != null)
						        {
						        	pInstance.toastMsg("Sucessfully Posted on your Wall");
						        	NautilusCricket2014.this.closeLoadingText(0);
						        	
						        }
						        else
						        {	
						        	nativeFbpostFailed();
						        	pInstance.toastMsg("Failed to Post on Wall ,Try Again !");
						        }
						    }
						};
						    
						final Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, requestCallback);
						List<String> permissions = session.getPermissions();
					
						Log.d("FACEBOOK", "permissions"+permissions);
						if (!isSubsetOf(PERMISSIONS, permissions)) {
						    Session.NewPermissionsRequest newPermissionsRequest = new Session
						        .NewPermissionsRequest(NautilusCricket2014.this, PERMISSIONS);
						    session.requestNewPublishPermissions(newPermissionsRequest);
						    session.addCallback(new Session.StatusCallback() {
						        // callback when session changes state
						        @Override
						        public void call(Session session, SessionState state, Exception exception) {
						            // Answers this one permissions request only
						            session.removeCallback(this);
						            if (exception == null) {
						            	request.executeAsync();
						            }
						            else {
						            	pInstance.toastMsg(exception.getMessage());
									    
									}
						           
						        }
						            

						    });
						    // Returns so the post is not sent here as well; the status callback
						    // sends it once the permission request completes without an exception.
						    return;
						}
						else
						{
							request.executeAsync();
						}
					}
				});
	        }
	        else
	        {	
	        	pInstance.toastMsg("Failed to Post on Wall ,Try Again !");
	        	
	        }
	    }
	 public native void nativeFbpostFailed();
	 /**
	  * Returns true when every element of subset is in superset, and true for an empty subset.
	  * Example: [publish_actions] against [public_profile] gives false, which triggers the
	  * permission request.
	  */
	 private boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
	 {
	     for (String string : subset)
	     {
	         if (!superset.contains(string))
	         {
	             return false;
	         }
	     }
	     return true;
	 }
	/**
	 * Can be called from the GL thread or any other thread, because the toast is built inside
	 * runOnUiThread.
	 */
	public void toastMsg(final String postMsg) {
		runOnUiThread(new Runnable() {
								
			public void run() {
				NautilusCricket2014.this.createToast(postMsg);
			}
		});
		
	}
	
	
	public void  showUserProfile()
	{
		FacebookWrapper wrapper = FacebookWrapper.getInstance();
		wrapper.loadFBDetails();
	}
	
	

	/**
	 * Case-insensitive lookup by SKU name. Returns NA for an unknown ID and for a SKU whose price
	 * the inventory query has not filled. Example: coins_pack_500 asked for before the query
	 * finishes gives NA.
	 */
	public static String IAB_GetItemPrice(String itemID)
	{
		String price = "NA";
		for(int i = 0 ; i < totalSKUs+3 ;i++)
		{
			if(strSKUName[i].equalsIgnoreCase(itemID))
			{
				if(strSKUPrice[i] == null)
				{
					price = "NA";
				}
				else
					price = strSKUPrice[i];
				
				break;
			}
		}
		
		return price;
	}
	
	/**
	 * Only CC_BILLING acts. An owned item among the first 25 is reported to native code as
	 * purchased again without opening the store. Coin packs and unowned items start the purchase
	 * flow with an empty payload, which verifyDeveloperPayload accepts, and nothing happens if the
	 * helper is null.
	 */
	public static void
	IAB_PurchaseItem(String itemID)
	{
		switch(billingType)
		{	        	
	        	case CC_BILLING:
	        	{	        		
        			String payload = "";
        			
        			// Already owned non-consumable items are granted without a new purchase
        			for(int i = 0 ; i < totalSKUs;i++)
        			{
        				if( strSKUName[i].equalsIgnoreCase(itemID) )
        				{
        					if(isPurchased[i])
        					{
        						nativeIABOnPurchaseSuccessful(strSKUName[i]);
        						return;
        					}
        					
        					// Matching name that is not owned: stop scanning and go on to buy it.
        					break;	
        				}
        			}
        			
        			Log.d(TAG, "IAB_PurchaseItem Launching purchase flow .... " + itemID);
        			if(mHelper != null)
        			{
        				mHelper.launchPurchaseFlow(pInstance, itemID, RC_REQUEST, mPurchaseFinishedListener, payload);	
        			}
	        	}
	        	break;		        	
		}		
	}
	
	 /**
	  * Starts a subscription purchase of type "subs" with the same request code and listener as
	  * item purchases. It returns after logging if the device lacks subscription support.
	  */
	 public static void IAB_PurchaseSubscriptionItem(String itemID)
	 {
	        if (!mHelper.subscriptionsSupported())
	        {
	            complain("Subscriptions not supported on your device yet. Sorry!");
	            return;
	        }
	        				
			String payload = "";
			mHelper.launchPurchaseFlow(pInstance, itemID, "subs", RC_REQUEST, mPurchaseFinishedListener, payload);
			
	}
	 
	 /**
	  * Callbacks into native code: purchase success, consume success, and the consumable query
	  * that decides whether a purchase is consumed.
	  */
	 public native static void nativeIABOnPurchaseSuccessful(String itemName);
	 
	 public native static void nativeIABOnConsumeSuccessful(String itemName);
		
	 public native static boolean nativeIABIsConsumableItem(String itemName);
	 
	 public native void nativeExitGame();
	 
	 public native void closeLoadingText(int flag);
	  
	 /**
	  * Static entry point that lets native code show a toast through the live activity.
	  */
	 public static void nativeToastMsg(String msg)
	 {
		 pInstance.toastMsg(msg);
	 }
	 
	/**
	 * Every result is first forwarded to the Facebook login helper when one exists. Under
	 * CC_BILLING, IabHelper then claims results that belong to its purchase flow, and any result
	 * it does not handle goes to the superclass.
	 */
	@Override
    protected void onActivityResult(int request, int response, Intent data)
    {
		
		if(FacebookLogin.facebookLogin!=null)
		{
			Log.d(FBTAG, "onActivityResult");
	  		FacebookLogin.facebookLogin.activityResult(request, response, data);
		}
		
		
		
		switch(billingType)
		{	        	
        	case CC_BILLING:
			{
				Log.d(TAG, "onActivityResult(" + request + "," + response + "," + data);
				// After onDestroy has cleared the helper, the result is dropped without reaching
				// the superclass.
				if (mHelper == null) return;
		
				// Pass on the activity result to the helper for handling
				if (!mHelper.handleActivityResult(request, response, data))
				{
					// not handled, so handle it ourselves (here's where you'd
					// perform any handling of activity results not related to in-app
					// billing...
					super.onActivityResult(request, response, data);
				}
				else
				{
					Log.d(TAG, "onActivityResult handled by IABUtil.");
				}
			}
			break;
			
        	default:
        	{
        		Log.d(FBTAG, "defaultcase");
        		super.onActivityResult(request, response, data);
        	}
        	break;
		}	
		
		
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() 
	{
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	
        // NautilusCricket2014 should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        return glSurfaceView;
    }
	 
    /**
     * Disposes IabHelper, printing any IllegalArgumentException, then releases the active ad back
     * end and ends the ad session.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "Destroying Activity ....");
        
        if (mHelper != null)
        {
        	try
			{
        		mHelper.dispose();
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
        }
        // Cleared even if dispose threw; the billing listeners' null checks rely on this to drop
        // late callbacks.
        mHelper = null;    
        
        // Mirrors the branch taken in onCreate, so only the helper that was created is destroyed.
        if(mEvsalinHelper != null && enableEvsalin)
    	{
    		mEvsalinHelper.onDestroy();
    	}
    	else if( mAdmobIntegration != null)
    	{
    		mAdmobIntegration.onDestroy();
    	}
        
        Log.d(TAG, "Destroying helper.");
        AdsGreedyGame.sessionStopGreedyGameJNI();
    }
    
   
    @Override
    protected void onResume() 
    { 		
    	super.onResume();
    	
    	// Resume and pause are forwarded only to the Evsalin helper; AdmobIntegration receives
    	// neither.
    	if(mEvsalinHelper != null)
    	{
    		mEvsalinHelper.onResume();
    	}
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
       
        if(mEvsalinHelper != null)
        {
        	mEvsalinHelper.onPause();
        }
    }
    
	// Back key is intentionally ignored
	@Override
	public void onBackPressed() 
	{
	       if (isTaskRoot()) 
	       {

	        } 
	       else 
	       {

	        }
	}
    
	/**
	 * Returns the text "true" or "false"; the answer is "false" whenever the Evsalin helper was
	 * not created.
	 */
	public static String isEarnCoinAdAvaiable()
	{
		return ((pInstance.mEvsalinHelper!=null && pInstance.mEvsalinHelper.isEarnCoinsAdAviable())?"true":"false");
	}
	
	/**
	 * Returns true without performing any check.
	 */
	public static boolean isIronKillInstalled() {
		return true;
	}
	
	//Loading Intertitial ad when game starts
	public static void loadInter(int position)
	{
		if(pInstance.mEvsalinHelper != null)
			pInstance.mEvsalinHelper.loadIntertitial(position);
	}
	
	/**
	 * The Admob path ignores position and shows its single interstitial.
	 */
	public static void showIntertitialAd(int position)
	{	
		Log.d(TAG, "showIntertitialAd called ......");
		if( pInstance.mEvsalinHelper != null && pInstance.enableEvsalin )
		{
			pInstance.mEvsalinHelper.showIntertitialAd(position);
		}
		else if(pInstance.mAdmobIntegration != null )
		{
			pInstance.mAdmobIntegration.showInterstiatialAd();
		}
	}
	
	/**
	 * Only the Evsalin helper keeps per-position ads, so there is nothing to purge when Admob is
	 * active.
	 */
	public static void purgeAdInstance(int position)
	{
		if( pInstance.enableEvsalin && pInstance.mEvsalinHelper != null )
    	{
    		pInstance.mEvsalinHelper.purgeAd(position);
    	}
	}
	
	
	/**
	 * Checks Admob first, the reverse of showb and hideb. Because onCreate creates only one
	 * helper, the order does not change which one runs.
	 */
	public static void loadBanner(int pos)
	{
		if( pInstance.mAdmobIntegration != null )
    	{
    		pInstance.mAdmobIntegration.changeBannerAdPosition(pos);
    	}
    	else if( pInstance.enableEvsalin && pInstance.mEvsalinHelper != null )
    	{
    		pInstance.mEvsalinHelper.changeBannerAdPosition(pos);
    	}
	}
	
	public static void setVisibleBannerAd(int visible)
	{

	}
	
	/**
	 * Shows the banner on the helper onCreate created.
	 */
	public static void showb()
	{
		if( pInstance.enableEvsalin && pInstance.mEvsalinHelper != null )
    	{
    		pInstance.mEvsalinHelper.showBannerAd();
    	}
    	else if( pInstance.mAdmobIntegration != null )
    	{
    		pInstance.mAdmobIntegration.showBannerAd();
    	}
	}
	
	/**
	 * Hides the banner on the helper onCreate created.
	 */
	public static void hideb()
	{
		if( pInstance.enableEvsalin && pInstance.mEvsalinHelper != null )
    	{
    		pInstance.mEvsalinHelper.hideBannerAd();
    	}
    	else if( pInstance.mAdmobIntegration != null )
    	{
    		pInstance.mAdmobIntegration.hideBannerAd();
    	}
	}
	
	//returns current zone
    public static String getTimeZone_Native()
	{
    	TimeZone tz = TimeZone.getDefault();
    	Log.d(TAG, "Current Zone:: "+tz.getDisplayName());
        return tz.getDisplayName();
	}  
    
    // Logs the key hash of the app signature
    private void checkFbSign()
    {
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			} 
			
		catch (Exception e) {
		
		}
  }
    
    // Launch the URL on any browser
  	public static void openURL(String linkURL)
  	{
  		Intent i = new Intent(Intent.ACTION_VIEW);
  		i.setData(Uri.parse(linkURL));
		try
		{
			_theAct.startActivity(i);
		}
		catch(Exception ex)
		{			
		}
  	}
    
  //Check if the running device is an intel device
    public static String checkIntelDevice()
    {
  	  String isIntelDevice = "false";
  	  String cpuArch =  System.getProperty("os.arch").toLowerCase();
  	  Log.d(TAG, "Current Architecture:: "+cpuArch);
  	  Log.d(TAG, getInfo());
  	  String oem = Build.MANUFACTURER.toLowerCase();
  	 if(cpuArch.contains("x86") || cpuArch.contains("i686") || oem.contains("intel"))
  	 {
  		 isIntelDevice = "true";
  	 }
  	 
  	 return isIntelDevice;
    }
    
    /**
     * Starts with the manufacturer under an "abi:" label, then appends each line of /proc/cpuinfo
     * if the file exists. A read error is printed and the text gathered so far is returned.
     */
    private static String getInfo() 
    {
    	  StringBuffer sb = new StringBuffer();
    	  sb.append("abi: ").append(Build.MANUFACTURER).append("\n");
    	  if (new File("/proc/cpuinfo").exists()) {
    	    try 
    	    {
    	      BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
    	      String aLine;
    	      while ((aLine = br.readLine()) != null) 
    	      {
    	        sb.append(aLine + "\n");
    	      }
    	      
    	      if(br != null)
    	    	  br.close();
    	    } 
    	    catch (IOException e) 
    	    {
    	      e.printStackTrace();
    	    }
    	  }
    	  return sb.toString();
    	}
}
