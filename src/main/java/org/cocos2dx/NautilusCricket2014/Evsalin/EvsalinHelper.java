/*
 * Loads, shows and releases a bottom or top banner and a set of numbered full-screen ad slots for
 * an Android game activity, plus one reward-ad slot handed to IncentiveAdManager. Each
 * interstitial slot is a pair of fields: an EvsalinView and a readiness flag. loadIntertitial(int)
 * maps a slot number to that slot's ID string and, on the UI thread, builds and fetches a new view
 * whenever the flag is false. The SDK then calls back onAdmAdReady, which finds the slot by
 * comparing the view's getAppID with the ID fields and sets its flag. showIntertitialAd shows a
 * slot only when its flag is set, onAdmCompleted clears the flag and refetches some slots, and
 * purgeAd clears and destroys a slot. The constructor must run first, since it builds the banner
 * and the IncentiveAdManager that onStart, onPause and onResume forward to.
 */
package org.cocos2dx.NautilusCricket2014.Evsalin;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsalin.sdk.lib.and.EvsalinConstants;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;
import com.raldanex.NautilusCricket2014.IncentiveAdManager.IncentiveAdManager;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

/**
 * Every EvsalinView built here, banner and interstitial alike, gets this instance as its callback,
 * so the callback methods tell views apart by getAdType and getAppID rather than by which field
 * holds them.
 */
public class EvsalinHelper implements EvsalinViewCallback {

	/**
	 * Values for loadBannerAd's switch; any other accepted value leaves the LayoutParams gravity
	 * at its default.
	 */
	public static final int BANNER_POSITION_TOP_CENTER = 2;
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	/**
	 * TAG is used by the callbacks and in general logging, SHOW_TAG by showIntertitialAd, and
	 * LOAD_TAG after each fetch is started in loadIntertitial.
	 */
	private final String TAG = "Evsalin_Helper";
	private final String SHOW_TAG = "Show_Ad";
	
	private final String LOAD_TAG = "LOAD_AD";	
	/**
	 * Each POSITION_ value is the case number used by loadIntertitial, showIntertitialAd and
	 * purgeAd, and loadIntertitial(int) maps it to one mId_ field. Renumbering a constant means
	 * changing every one of those switches. 15 drives the tap_to_continue slot, and 16 goes to
	 * IncentiveAdManager rather than an EvsalinView.
	 */
	public static final int POSITION_INTERSTITIAL_LOGO = 0;
	public static final int POSITION_INTERSTITIAL_SQUAD_INTER = 1;
	public static final int POSITION_INTERSTITIAL_LOADING_PAGE = 2;
	public static final int POSITION_INTERSTITIAL_AUTO_PLAY = 3;
	public static final int POSITION_INTERSTITIAL_INNINGS_COMPLETED = 4;
	public static final int POSITION_INTERSTITIAL_AFTER_3_OVERS = 5;
	public static final int POSITION_INTERSTITIAL_AFTER_3_WICKETS = 6;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU = 7;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = 8;
	public static final int POSITION_INTERSTITIAL_PAUSE = 9;
	public static final int POSITION_INTERSTITIAL_SCORE_CARD = 10;
	public static final int POSITION_INTERSTITIAL_ENTER_TOURNAMENT = 11;
	public static final int POSITION_INTERSTITIAL_FIXTURES_ENTRY = 12;
	public static final int POSITION_INTERSTITIAL_STANDINGS_ENTRY = 13;
	public static final int POSITION_INTERSTITIAL_QUIZ = 14;
	public static final int POSITION_INTERSTITIAL_MAINMENU = 15;
	public static final int POSITION_INTERSTITIAL_EARN_COINS = 16;
	public static final int POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES = 17;
	public static final int POSITION_INTERSTITIAL_GAME_EXIT = 18;


	
	/**
	 * Every UI change is posted through runOnUiThread on this activity, and onAdmCompleted casts
	 * it to NautilusCricket2014 when the exit slot finishes.
	 */
	private Activity mActivity = null;
	/**
	 * In each is/m pair, the flag goes true in onAdmAdReady when a view with the slot's ID reports
	 * ready and goes false in onAdmCompleted or purgeAd. While the flag is true, loadIntertitial
	 * leaves the view alone; while it is false, each load call puts a new view in the field.
	 */
	private boolean isInterstitial_Logo = false;
	private EvsalinView mInterstitial_Logo = null;
	private boolean isInterstitial_Squad_Inter = false;
	private EvsalinView mInterstitial_Squad_Inter = null;
	private boolean isInterstitial_Loading_Page = false;
	private EvsalinView mInterstitial_Loading_Page = null;
	private boolean isInterstitial_Auto_Play = false;
	private EvsalinView mInterstitial_Auto_Play = null;
	private boolean isInterstitial_Innings_Completed = false;
	private EvsalinView mInterstitial_Innings_Completed = null;
	private boolean isInterstitial_After_3_overs = false;
	private EvsalinView mInterstitial_After_3_overs = null;
	private boolean isInterstitial_After_3_Wickets = false;
	private EvsalinView mInterstitial_After_3_Wickets = null;
	private boolean isInterstitial_Back_to_Main_Menu = false;
	private EvsalinView mInterstitial_Back_to_Main_Menu = null;
	private boolean isInterstitial_Back_to_Main_Menu_Tournament = false;
	private EvsalinView mInterstitial_Back_to_Main_Menu_Tournament = null;
	private boolean isInterstitial_Pause = false;
	private EvsalinView mInterstitial_Pause = null;
	private boolean isInterstitial_Score_Card = false;
	private EvsalinView mInterstitial_Score_Card = null;
	private boolean isInterstitial_Enter_Tournament = false;
	private EvsalinView mInterstitial_Enter_Tournament = null;
	private boolean isInterstitial_Fixtures_Entry = false;
	private EvsalinView mInterstitial_Fixtures_Entry = null;
	private boolean isInterstitial_Standings_Entry = false;
	private EvsalinView mInterstitial_Standings_Entry = null;
	private boolean isInterstitial_Quiz_Inter = false;
	private EvsalinView mInterstitial_Quiz_Inter = null;
	private boolean isInterstitial_tap_to_continue = false;
	private EvsalinView mInterstitial_tap_to_continue = null;
	/**
	 * Public and static, so it is shared by all instances and visible to other classes; the
	 * earn-coins readiness used by this class comes from IncentiveAdManager.adAvaliability
	 * instead.
	 */
	public static boolean isInterstitial_Earn_Coins = false;
	/**
	 * Slot for POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES.
	 */
	private boolean isRC14_Boundary_Video = false;
	private EvsalinView mRC14_Boundary_Video = null;
	private boolean isInterstitial_game_exit = false;
	private EvsalinView mInterstitial_game_exit = null;

	// Interstitial AD IDs
	private String mId_Interstitial_Logo = "EVSALIN_INTERSTITIAL_LOGO_ID";
	private String mId_Interstitial_Squad_Inter = "EVSALIN_INTERSTITIAL_SQUAD_INTER_ID";
	private String mId_Interstitial_Loading_Page = "EVSALIN_INTERSTITIAL_LOADING_PAGE_ID";
	private String mId_Interstitial_Auto_Play = "EVSALIN_INTERSTITIAL_AUTO_PLAY_ID";
	private String mId_Interstitial_Innings_Completed = "EVSALIN_INTERSTITIAL_INNINGS_COMPLETED_ID";
	private String mId_Interstitial_After_3_overs = "EVSALIN_INTERSTITIAL_AFTER_3_OVERS_ID";
	private String mId_Interstitial_After_3_Wickets = "EVSALIN_INTERSTITIAL_AFTER_3_WICKETS_ID";
	private String mId_Interstitial_Back_to_Main_Menu = "EVSALIN_INTERSTITIAL_BACK_TO_MAIN_MENU_ID";
	private String mId_Interstitial_Pause = "EVSALIN_INTERSTITIAL_PAUSE_ID";
	private String mId_Interstitial_Score_Card = "EVSALIN_INTERSTITIAL_SCORE_CARD_ID";
	private String mId_Interstitial_Enter_Tournament = "EVSALIN_INTERSTITIAL_ENTER_TOURNAMENT_ID";
	private String mId_Interstitial_Fixtures_Entry = "EVSALIN_INTERSTITIAL_FIXTURES_ENTRY_ID";
	private String mId_Interstitial_Standings_Entry = "EVSALIN_INTERSTITIAL_STANDINGS_ENTRY_ID";
	private String mId_Interstitial_Back_to_Main_Menu_Tournament = "EVSALIN_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT_ID";
	private String mId_Interstitial_Quiz_Inter = "EVSALIN_INTERSTITIAL_QUIZ_INTER_ID";
	private String mId_Interstitial_tap_to_continue = "EVSALIN_INTERSTITIAL_TAP_TO_CONTINUE_ID";
	private String mId_Interstitial_earncoins = "EVSALIN_INTERSTITIAL_EARN_COINS_ID";
	private String mId_RC14_Boundary_Video = "EVSALIN_BOUNDARY_VIDEO_ID";
	private String mId_Interstitial_exit_game = "EVSALIN_INTERSTITIAL_EXIT_GAME_ID";

	
	// Banner
	private EvsalinView adView = null;
	private FrameLayout madLayout = null;

	// Incentive
	private IncentiveAdManager mInterstitial_Earn_Coins = null;

	/**
	 * Forwards the host activity's onStart to the incentive manager, as onPause and onResume do
	 * for their events.
	 */
	public void onStart(){
	
		if(mInterstitial_Earn_Coins != null){
			mInterstitial_Earn_Coins.onStart();
		}
		
	}
	
	
	/**
	 * Set only by loadPokkt; showPokkt dereferences it inside its runnable, so loadPokkt has to
	 * run before showPokkt.
	 */
	PokktManager pokktManager = null;
	public EvsalinHelper(Activity xActivity) {

		// Stored before loadBannerAd runs, because loadBannerAd both posts through mActivity and
		// builds the banner view from it.
		mActivity = xActivity;
		// This is a static SDK setting, so it applies to every EvsalinView in the process. It is
		// set here before loadBannerAd builds the first view.
		EvsalinConstants.CONNECTION_TIMEOUT = 15000;
		// Banner
		loadBannerAd(BANNER_POSITION_BOTTOM_CENTER);
		// Earn coins
		mInterstitial_Earn_Coins = new IncentiveAdManager(xActivity);
		
		// Whether the constructor runs on the UI thread (both runnables execute inline) or not
		// (both are queued in order), this hide runs after loadBannerAd's build, so the banner
		// starts invisible until showBannerAd.
		hideBannerAd();
		
	}
	
	/**
	 * True only between onAdmAdReady for the exit ID and one of three events: the ad closing, an
	 * exception on it, or purgeAd(POSITION_INTERSTITIAL_GAME_EXIT).
	 */
	public boolean isExitAdAvailable(){
		
		
		// Logs the flag on each query.
		Log.d(TAG, "isExitAdAvailable::"+isInterstitial_game_exit);
		return isInterstitial_game_exit ;
	}
	
	/**
	 * Readiness is answered by IncentiveAdManager.adAvaliability; false when the manager is
	 * missing.
	 */
	public boolean isEarnCoinsAdAviable(){
	
		if (mInterstitial_Earn_Coins != null)
			return mInterstitial_Earn_Coins.adAvaliability();
		else
			return false;
	}
	
	/**
	 * Gets the PokktManager for this activity, asks it to cache a video campaign and registers a
	 * download listener whose two callbacks only log.
	 */
	private void loadPokkt(){
    	pokktManager =  PokktManager.getInstance(mActivity);
    	
    	pokktManager.cacheVideoCampaign(mActivity);
    	
    	pokktManager.setDownloadCompletionlListener(new DownloadCompleteListener() {
			
			@Override
			public void onDownloadFailed(String reason) {
				Log.d(TAG, "onDownloadFailed");
				
			}
			
			@Override
			public void onDownloadCompletion(int assetsDownloaded) {
				Log.d(TAG, "onDownloadCompletion");
				
			}
		});
		
    }
    
	/**
	 * Plays the campaign on the UI thread; pokktManager must already be set by loadPokkt when the
	 * runnable runs.
	 */
	private void showPokkt(){
	
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() { 
				pokktManager.playVideoCampaign(false,  "PokktSample");
			}
		});
	}
	
	/**
	 * Makes both the wrapper layout and the banner visible; before loadBannerAd's runnable has
	 * built them, the call has no effect.
	 */
	public void showBannerAd() {
		mActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				if (adView != null && madLayout != null) {
					madLayout.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * INVISIBLE rather than GONE, so both views keep their measured size while hidden.
	 */
	public void hideBannerAd() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null && madLayout != null) {
					madLayout.setVisibility(View.INVISIBLE);
					adView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * With the guard below, 0 or a negative value returns at once; 1 and 2 get bottom and top
	 * center, and 3 or more passes through and gets a banner with default gravity. For example, 2
	 * tears down the current banner and rebuilds it at the top.
	 */
	public void changeBannerAdPosition(final int position) {

		// Only positions below 1 are ignored
		if (position < BANNER_POSITION_BOTTOM_CENTER
				&& position < 3) {
			return;
		}


		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				if (adView != null) {
					// The parent is the madLayout from loadBannerAd; removing the view before
					// destroy takes it out of the view tree.
					ViewGroup parent = (ViewGroup) adView.getParent();
					parent.removeView(adView);
					adView.destroy();
					adView = null;
				}
				// This runs on the UI thread, so loadBannerAd's runOnUiThread executes its body at
				// once and its null check sees the cleared adView.
				loadBannerAd(position);
			}
		});

	}

	/**
	 * Builds a banner only when adView is null, so repeated calls do not stack banners. The
	 * wrapper gets the position's gravity and is added over the activity content before the fetch
	 * starts. On OutOfMemoryError it requests a collection and does not retry.
	 */
	private void loadBannerAd(final int xbannerPosition) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView == null) {
					try {
						// Type 1 with a fixed banner ID; its readiness reaches onAdmAdReady, which
						// only logs it.
						adView = new EvsalinView(mActivity,"EVSALIN_BANNER_ID", 1, EvsalinHelper.this);
						FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						switch (xbannerPosition) {
						case BANNER_POSITION_BOTTOM_CENTER:
							bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							break;
						case BANNER_POSITION_TOP_CENTER:
							bannerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
							break;
						default:
							break;
						}
						
						madLayout = new FrameLayout(mActivity);
						madLayout.addView(adView);
						// addContentView layers the wrapper above the existing content, and
						// bannerParams places it at the chosen edge.
						mActivity.addContentView(madLayout, bannerParams);
						// The fetch starts after the view is attached to the content.
						adView.startfetch();
						
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		});
	}

	/**
	 * Runs on the UI thread and picks the slot by xIdVariable, but builds the view with xIdAd. The
	 * ID must equal that slot's mId_ field, because onAdmAdReady matches by those fields; any
	 * other ID would fetch without ever setting the flag. For example, (mId_Interstitial_Pause, 9)
	 * builds mInterstitial_Pause, and its ready event then sets isInterstitial_Pause.
	 */
	public void loadIntertitial(final String xIdAd, final int xIdVariable) {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				Log.d(TAG, "Load :: " + xIdAd);
				switch (xIdVariable) {
				
					
				case POSITION_INTERSTITIAL_LOGO:
						// This flag check repeats in every EvsalinView case: a ready slot keeps
						// its view, while a slot still fetching is given a new view on each call.
						if (!isInterstitial_Logo) {
							try {
								mInterstitial_Logo = new EvsalinView(mActivity, xIdAd,
										2, EvsalinHelper.this);
								// Type 2 marks the view as an interstitial, the type onAdmAdReady
								// and onAdmCompleted act on.
								mInterstitial_Logo.setAdDelay(0);
								mInterstitial_Logo.startfetch();
								Log.d(LOAD_TAG," mInterstitial_Logo Load");	
							} catch (OutOfMemoryError e) {
								System.gc();
							}
						}
						break;
				
				case POSITION_INTERSTITIAL_SQUAD_INTER:
					if (!isInterstitial_Squad_Inter) {
						try {
							mInterstitial_Squad_Inter = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Squad_Inter.setAdDelay(0);
							mInterstitial_Squad_Inter.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Squad_Inter Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
					
				case POSITION_INTERSTITIAL_LOADING_PAGE:
					if (!isInterstitial_Loading_Page) {
						try {
							mInterstitial_Loading_Page = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Loading_Page.setAdDelay(0);
							mInterstitial_Loading_Page.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Loading_Page Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;

				case POSITION_INTERSTITIAL_AUTO_PLAY:
					if (!isInterstitial_Auto_Play) {
						try {
							mInterstitial_Auto_Play = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Auto_Play.setAdDelay(0);
							mInterstitial_Auto_Play.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Auto_Play Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
					if (!isInterstitial_Innings_Completed) {
						try {
							mInterstitial_Innings_Completed = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Innings_Completed.setAdDelay(0);
							mInterstitial_Innings_Completed.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Innings_Completed Load");
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_AFTER_3_OVERS:
					if (!isInterstitial_After_3_overs) {
						try {
							mInterstitial_After_3_overs = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_After_3_overs.setAdDelay(0);
							mInterstitial_After_3_overs.startfetch();
							Log.d(LOAD_TAG," mInterstitial_After_3_overs Load");
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
					if (!isInterstitial_After_3_Wickets) {
						try {
							mInterstitial_After_3_Wickets = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_After_3_Wickets.setAdDelay(0);
							mInterstitial_After_3_Wickets.startfetch();
							Log.d(LOAD_TAG," mInterstitial_After_3_Wickets Load");
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
					if (!isInterstitial_Back_to_Main_Menu) {
						try {
							mInterstitial_Back_to_Main_Menu = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Back_to_Main_Menu.setAdDelay(0);
							mInterstitial_Back_to_Main_Menu.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Back_to_Main_Menu Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
					if (!isInterstitial_Back_to_Main_Menu_Tournament) {
						try {
							mInterstitial_Back_to_Main_Menu_Tournament = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Back_to_Main_Menu_Tournament.setAdDelay(0);
							mInterstitial_Back_to_Main_Menu_Tournament.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Back_to_Main_Menu_Tournament Load");
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_PAUSE:
					if (!isInterstitial_Pause) {
						try {
							mInterstitial_Pause = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Pause.setAdDelay(0);
							mInterstitial_Pause.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Pause Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_SCORE_CARD:
					if (!isInterstitial_Score_Card) {
						try {
							mInterstitial_Score_Card = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Score_Card.setAdDelay(0);
							mInterstitial_Score_Card.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Score_Card Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
					if (!isInterstitial_Enter_Tournament) {
						try {
							mInterstitial_Enter_Tournament = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Enter_Tournament.setAdDelay(0);
							mInterstitial_Enter_Tournament.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Enter_Tournament Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
					if (!isInterstitial_Fixtures_Entry) {
						try {
							mInterstitial_Fixtures_Entry = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Fixtures_Entry.setAdDelay(0);
							mInterstitial_Fixtures_Entry.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Fixtures_Entry Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
					if (!isInterstitial_Standings_Entry) {
						try {
							mInterstitial_Standings_Entry = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Standings_Entry.setAdDelay(0);
							mInterstitial_Standings_Entry.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Standings_Entry Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_QUIZ:
					if (!isInterstitial_Quiz_Inter) {
						try {
							mInterstitial_Quiz_Inter = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_Quiz_Inter.setAdDelay(0);
							mInterstitial_Quiz_Inter.startfetch();
							Log.d(LOAD_TAG," mInterstitial_Quiz_Inter Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				case POSITION_INTERSTITIAL_MAINMENU:
					if (!isInterstitial_tap_to_continue) {
						try {
							mInterstitial_tap_to_continue = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_tap_to_continue.setAdDelay(0);
							mInterstitial_tap_to_continue.startfetch();
							Log.d(LOAD_TAG," mInterstitial load MM");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
					
				// xIdAd is not used here; loadAdOnceMore is asked for another ad only while the
				// manager reports none available.
				case POSITION_INTERSTITIAL_EARN_COINS:
					if (mInterstitial_Earn_Coins != null
							& !mInterstitial_Earn_Coins.adAvaliability()) {
						try {
							if (mInterstitial_Earn_Coins != null)
								mInterstitial_Earn_Coins.loadAdOnceMore();
							Log.d(LOAD_TAG," earn coins Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;

				case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
					if (!isRC14_Boundary_Video) {
						try {
							mRC14_Boundary_Video = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mRC14_Boundary_Video.setAdDelay(0);
							mRC14_Boundary_Video.startfetch();
							Log.d(LOAD_TAG," mRC14_Boundary_Video Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
				// Ready state for this slot is what isExitAdAvailable reports.
				case POSITION_INTERSTITIAL_GAME_EXIT:
					if (!isInterstitial_game_exit) {
						try {
							mInterstitial_game_exit = new EvsalinView(mActivity, xIdAd,
									2, EvsalinHelper.this);
							mInterstitial_game_exit.setAdDelay(0);
							mInterstitial_game_exit.startfetch();
							Log.d(LOAD_TAG," mInterstitial_game_exit Load");	
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
					break;
					
				// Numbers with no case do nothing.
				default:
					break;
				}
			}
		});

	}
	
	/**
	 * Forwards pause to the incentive manager.
	 */
	public void onPause(){
		
		if(mInterstitial_Earn_Coins != null){
			mInterstitial_Earn_Coins.onPause() ;
		}
	}

	/**
	 * Forwards resume to the incentive manager.
	 */
	public void onResume(){
		
		if(mInterstitial_Earn_Coins != null){
			mInterstitial_Earn_Coins.onResume() ;
		}
		
	}

	/**
	 * Clears the slot's flag, destroys and drops its view, then requests a collection, so the next
	 * loadIntertitial for the slot builds a fresh view. It runs on the calling thread, not through
	 * runOnUiThread. Slot 16 and unknown numbers fall to default and change nothing.
	 */
	public void purgeAd(int xType) {
		switch (xType) {
	
		case POSITION_INTERSTITIAL_LOGO:
			isInterstitial_Logo = false;
			if (null != mInterstitial_Logo) {
				mInterstitial_Logo.destroyDrawingCache();
				mInterstitial_Logo.destroy();
				mInterstitial_Logo = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			isInterstitial_Squad_Inter = false;
			if (null != mInterstitial_Squad_Inter) {
				mInterstitial_Squad_Inter.destroyDrawingCache();
				mInterstitial_Squad_Inter.destroy();
				mInterstitial_Squad_Inter = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_LOADING_PAGE:
			isInterstitial_Loading_Page = false;
			if (null != mInterstitial_Loading_Page) {
				mInterstitial_Loading_Page.destroyDrawingCache();
				mInterstitial_Loading_Page.destroy();
				mInterstitial_Loading_Page = null;
			}
			System.gc();
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			isInterstitial_Auto_Play = false;
			if (null != mInterstitial_Auto_Play) {
				mInterstitial_Auto_Play.destroyDrawingCache();
				mInterstitial_Auto_Play.destroy();
				mInterstitial_Auto_Play = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			isInterstitial_Innings_Completed = false;
			if (null != mInterstitial_Innings_Completed) {
				mInterstitial_Innings_Completed.destroyDrawingCache();
				mInterstitial_Innings_Completed.destroy();
				mInterstitial_Innings_Completed = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			isInterstitial_After_3_overs = false;
			if (null != mInterstitial_After_3_overs) {
				mInterstitial_After_3_overs.destroyDrawingCache();
				mInterstitial_After_3_overs.destroy();
				mInterstitial_After_3_overs = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			isInterstitial_After_3_Wickets = false;
			if (null != mInterstitial_After_3_Wickets) {
				mInterstitial_After_3_Wickets.destroyDrawingCache();
				mInterstitial_After_3_Wickets.destroy();
				mInterstitial_After_3_Wickets = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			isInterstitial_Back_to_Main_Menu = false;
			if (null != mInterstitial_Back_to_Main_Menu) {
				mInterstitial_Back_to_Main_Menu.destroyDrawingCache();
				mInterstitial_Back_to_Main_Menu.destroy();
				mInterstitial_Back_to_Main_Menu = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			isInterstitial_Back_to_Main_Menu_Tournament = false;
			if (null != mInterstitial_Back_to_Main_Menu_Tournament) {
				mInterstitial_Back_to_Main_Menu_Tournament.destroyDrawingCache();
				mInterstitial_Back_to_Main_Menu_Tournament.destroy();
				mInterstitial_Back_to_Main_Menu_Tournament = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_PAUSE:
			isInterstitial_Pause = false;
			if (null != mInterstitial_Pause) {
				mInterstitial_Pause.destroyDrawingCache();
				mInterstitial_Pause.destroy();
				mInterstitial_Pause = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_SCORE_CARD:
			isInterstitial_Score_Card = false;
			if (null != mInterstitial_Score_Card) {
				mInterstitial_Score_Card.destroyDrawingCache();
				mInterstitial_Score_Card.destroy();
				mInterstitial_Score_Card = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			isInterstitial_Enter_Tournament = false;
			if (null != mInterstitial_Enter_Tournament) {
				mInterstitial_Enter_Tournament.destroyDrawingCache();
				mInterstitial_Enter_Tournament.destroy();
				mInterstitial_Enter_Tournament = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			isInterstitial_Fixtures_Entry = false;
			if (null != mInterstitial_Fixtures_Entry) {
				mInterstitial_Fixtures_Entry.destroyDrawingCache();
				mInterstitial_Fixtures_Entry.destroy();
				mInterstitial_Fixtures_Entry = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			isInterstitial_Standings_Entry = false;
			if (null != mInterstitial_Standings_Entry) {
				mInterstitial_Standings_Entry.destroyDrawingCache();
				mInterstitial_Standings_Entry.destroy();
				mInterstitial_Standings_Entry = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_QUIZ:
			isInterstitial_Quiz_Inter = false;
			if (null != mInterstitial_Quiz_Inter) {
				mInterstitial_Quiz_Inter.destroyDrawingCache();
				mInterstitial_Quiz_Inter.destroy();
				mInterstitial_Quiz_Inter = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_MAINMENU:
			isInterstitial_tap_to_continue = false;
			if (null != mInterstitial_tap_to_continue) {
				mInterstitial_tap_to_continue.destroyDrawingCache();
				mInterstitial_tap_to_continue.destroy();
				mInterstitial_tap_to_continue = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			isRC14_Boundary_Video = false;
			if (null != mRC14_Boundary_Video) {
				mRC14_Boundary_Video.destroyDrawingCache();
				mRC14_Boundary_Video.destroy();
				mRC14_Boundary_Video = null;
			}
			System.gc();
			break;
		case POSITION_INTERSTITIAL_GAME_EXIT:
			isInterstitial_game_exit = false;
			if (null !=  mInterstitial_game_exit) {
				mInterstitial_game_exit.destroyDrawingCache();
				mInterstitial_game_exit.destroy();
				mInterstitial_game_exit = null;
			}
			System.gc();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls onAdmEventDestroy on each EvsalinView field that is set, the banner included. Flags,
	 * fields and the IncentiveAdManager are left as they are.
	 */
	public void onDestroy() {

		if (mInterstitial_tap_to_continue  != null) {
			mInterstitial_tap_to_continue.onAdmEventDestroy();
		}

		if (mInterstitial_Logo != null) {
			mInterstitial_Logo.onAdmEventDestroy();
		}

		if (mInterstitial_Squad_Inter != null) {
			mInterstitial_Squad_Inter.onAdmEventDestroy();
		}
		
		if (mInterstitial_Loading_Page != null) {
			mInterstitial_Loading_Page.onAdmEventDestroy();
		}
		
		if (mInterstitial_Auto_Play != null) {
			mInterstitial_Auto_Play.onAdmEventDestroy();
		}
		if (mInterstitial_Innings_Completed != null) {
			mInterstitial_Innings_Completed.onAdmEventDestroy();
		}
		if (mInterstitial_After_3_overs != null) {
			mInterstitial_After_3_overs.onAdmEventDestroy();
		}
		if (mInterstitial_After_3_Wickets != null) {
			mInterstitial_After_3_Wickets.onAdmEventDestroy();
		}
		if (mInterstitial_Back_to_Main_Menu != null) {
			mInterstitial_Back_to_Main_Menu.onAdmEventDestroy();
		}
		if (mRC14_Boundary_Video != null) {
			mRC14_Boundary_Video.onAdmEventDestroy();
		}
		if (mInterstitial_Back_to_Main_Menu_Tournament != null) {
			mInterstitial_Back_to_Main_Menu_Tournament.onAdmEventDestroy();
		}
		if (mInterstitial_Pause != null) {
			mInterstitial_Pause.onAdmEventDestroy();
		}
		if (mInterstitial_Score_Card != null) {
			mInterstitial_Score_Card.onAdmEventDestroy();
		}
		if (mInterstitial_Enter_Tournament != null) {
			mInterstitial_Enter_Tournament.onAdmEventDestroy();
		}
		if (mInterstitial_Fixtures_Entry != null) {
			mInterstitial_Fixtures_Entry.onAdmEventDestroy();
		}
		if (mInterstitial_Standings_Entry != null) {
			mInterstitial_Standings_Entry.onAdmEventDestroy();
		}
		if (mInterstitial_Quiz_Inter != null) {
			mInterstitial_Quiz_Inter.onAdmEventDestroy();
		}
		if (mInterstitial_game_exit != null) {
			mInterstitial_game_exit.onAdmEventDestroy();
		}
		if (adView != null) {
			adView.onAdmEventDestroy();
		}
	}

	/**
	 * Slots 5, 6, 9 and 17 check the flag on the caller's thread and start a load when it is
	 * false, so a later call can show the ad. Slot 10 does the same inside its runnable. The other
	 * slots just skip a view that is not ready, except slot 16, which always posts showAd. Showing
	 * does not clear the flag; onAdmCompleted does.
	 */
	public void showIntertitialAd(final int xIdVariable) {
		switch (xIdVariable) {
	
		case POSITION_INTERSTITIAL_LOGO:
			Log.d(TAG, "");
			if(isInterstitial_Logo) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Logo != null)
							mInterstitial_Logo.showInterstitial();
					}
				});
			}
			break;
			
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			Log.d(SHOW_TAG, "isInterstitial_Squad_Inter::" + isInterstitial_Squad_Inter);
			// Flag and null checks both run inside the runnable, so they see the state when the UI
			// thread gets to it, not when show was called.
			mActivity.runOnUiThread(new Runnable() {

				public void run() {
					if (mInterstitial_Squad_Inter != null && isInterstitial_Squad_Inter) {
						mInterstitial_Squad_Inter.showInterstitial();
					}
				}
			});
			break;
		case POSITION_INTERSTITIAL_LOADING_PAGE:
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(SHOW_TAG, "mInterstitial_Loading_Page::" + isInterstitial_Loading_Page);
					if (mInterstitial_Loading_Page != null && isInterstitial_Loading_Page) {
						mInterstitial_Loading_Page.showInterstitial();
					}
				}
			});
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			Log.d(SHOW_TAG, "isInterstitial_Auto_Play::" + isInterstitial_Auto_Play);
			if(isInterstitial_Auto_Play){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Auto_Play != null)
							mInterstitial_Auto_Play.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			Log.d(SHOW_TAG, "isInterstitial_Auto_Play::" + isInterstitial_Auto_Play);
			if(isInterstitial_Innings_Completed){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Innings_Completed != null)
							mInterstitial_Innings_Completed.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			Log.d(SHOW_TAG, "isInterstitial_After_3_overs::" + isInterstitial_After_3_overs);
			if (isInterstitial_After_3_overs){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_After_3_overs != null)
							mInterstitial_After_3_overs.showInterstitial();
					}
				});
			}
			else{
				// loadIntertitial checks the flag again on the UI thread, so a ready event that
				// lands in between makes this call do nothing.
				loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_OVERS);
			}
			break;
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			Log.d(SHOW_TAG, "isInterstitial_After_3_Wickets::" + isInterstitial_After_3_Wickets);
			if(isInterstitial_After_3_Wickets){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_After_3_Wickets != null)
							mInterstitial_After_3_Wickets.showInterstitial();
					}
				});
			}
			else{
				loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_WICKETS);
			}
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			Log.d(SHOW_TAG, "isInterstitial_Back_to_Main_Menu::" + isInterstitial_Back_to_Main_Menu);
			if(isInterstitial_Back_to_Main_Menu){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Back_to_Main_Menu != null)
							mInterstitial_Back_to_Main_Menu.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(SHOW_TAG, "isInterstitial_Back_to_Main_Menu_Tournament::" + isInterstitial_Back_to_Main_Menu_Tournament);
					if (mInterstitial_Back_to_Main_Menu_Tournament != null && isInterstitial_Back_to_Main_Menu_Tournament) {
						mInterstitial_Back_to_Main_Menu_Tournament.showInterstitial();
					}
				}
			});
			break;
		case POSITION_INTERSTITIAL_PAUSE:
			Log.d(SHOW_TAG, "isInterstitial_Pause::" + isInterstitial_Pause);
			if(isInterstitial_Pause){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Pause != null)
							mInterstitial_Pause.showInterstitial();
					}
				});
			}
			else{
				loadIntertitial(POSITION_INTERSTITIAL_PAUSE);
			}
			break;
		case POSITION_INTERSTITIAL_SCORE_CARD:  
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(SHOW_TAG, "onAdNotFound scorecard game" + isInterstitial_Score_Card);
					if (mInterstitial_Score_Card != null && isInterstitial_Score_Card){
						mInterstitial_Score_Card.showInterstitial();
					}
					else{ 
						// Already on the UI thread here, so loadIntertitial's runOnUiThread body
						// runs at once.
						loadIntertitial(POSITION_INTERSTITIAL_SCORE_CARD);
					}
				}
			}); 
			break;
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			if(isInterstitial_Enter_Tournament){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Enter_Tournament != null)
							mInterstitial_Enter_Tournament.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			if(isInterstitial_Fixtures_Entry){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Fixtures_Entry != null)
							mInterstitial_Fixtures_Entry.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			if(isInterstitial_Standings_Entry){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Standings_Entry != null)
							mInterstitial_Standings_Entry.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_QUIZ:
			if (isInterstitial_Quiz_Inter){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Quiz_Inter != null)
							mInterstitial_Quiz_Inter.showInterstitial();
					}
				});
			}
			break;
		case POSITION_INTERSTITIAL_MAINMENU: 
			Log.d(TAG, "isInterstitial_tap_to_continue::" + isInterstitial_tap_to_continue);
			if (isInterstitial_tap_to_continue){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_tap_to_continue != null)
							mInterstitial_tap_to_continue.showInterstitial();
					}
				});
			}
			break;
			
			// Readiness is not checked before showAd; isEarnCoinsAdAviable gives that state to
			// callers.
			case POSITION_INTERSTITIAL_EARN_COINS: 
				Log.d(SHOW_TAG, "isInterstitial_Earn_Coins::" + isInterstitial_Earn_Coins);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mInterstitial_Earn_Coins != null)
						mInterstitial_Earn_Coins.showAd();
					}
				});
				break;
				
			case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
				Log.d(SHOW_TAG, "isRC14_Boundary_Video::" + isRC14_Boundary_Video);
				if (isRC14_Boundary_Video){
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (mRC14_Boundary_Video != null)
								mRC14_Boundary_Video.showInterstitial();
						}
					});
				}
				else{ 
					loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES);
				}
				break;
			// Shown only when ready; when this ad completes, onAdmCompleted calls exitGame on the
			// activity.
			case POSITION_INTERSTITIAL_GAME_EXIT:
				Log.d(SHOW_TAG, "isInterstitial_game_exit::" + isInterstitial_game_exit);
				if (isInterstitial_game_exit){
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (mInterstitial_game_exit != null)
								mInterstitial_game_exit.showInterstitial();
						}
					});
				}
				break;
				
			default:
			break;
		}
	}
		
	/**
	 * Looks up the slot's ID and delegates to the two-argument overload. For example, 17 selects
	 * mId_RC14_Boundary_Video and reaches case 17.
	 */
	public void loadIntertitial(final int xIdVariable) {
		// A number with no case leaves this initial value, and the overload's default case then
		// builds nothing.
		String xIdAd = "";
		switch (xIdVariable) {
		
		case POSITION_INTERSTITIAL_LOGO:
			xIdAd = mId_Interstitial_Logo;
			break;
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			xIdAd = mId_Interstitial_Squad_Inter;
			break;
		case POSITION_INTERSTITIAL_LOADING_PAGE:
			xIdAd = mId_Interstitial_Loading_Page;
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			xIdAd = mId_Interstitial_Auto_Play;
			break;
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			xIdAd = mId_Interstitial_Innings_Completed;
			break;
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			xIdAd = mId_Interstitial_After_3_overs;
			break;
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			xIdAd = mId_Interstitial_After_3_Wickets;
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			xIdAd = mId_Interstitial_Back_to_Main_Menu;
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			xIdAd = mId_Interstitial_Back_to_Main_Menu_Tournament;
			break;
		case POSITION_INTERSTITIAL_PAUSE:
			xIdAd = mId_Interstitial_Pause;
			break;
		case POSITION_INTERSTITIAL_SCORE_CARD:
			xIdAd = mId_Interstitial_Score_Card;
			break;
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			xIdAd = mId_Interstitial_Enter_Tournament;
			break;
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			xIdAd = mId_Interstitial_Fixtures_Entry;
			break;
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			xIdAd = mId_Interstitial_Standings_Entry;
			break;
		case POSITION_INTERSTITIAL_QUIZ:
			xIdAd = mId_Interstitial_Quiz_Inter;
			break;
		case POSITION_INTERSTITIAL_MAINMENU:
			xIdAd = mId_Interstitial_tap_to_continue;
			break;
		case POSITION_INTERSTITIAL_EARN_COINS:
			xIdAd = mId_Interstitial_earncoins;
			break;
		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			xIdAd = mId_RC14_Boundary_Video;
			break;
		case POSITION_INTERSTITIAL_GAME_EXIT:
			xIdAd = mId_Interstitial_exit_game;
			break;
			
		default:
			break;
		}
		// Called for every number, known or not; the overload's switch decides what happens.
		loadIntertitial(xIdAd, xIdVariable);

	}

	/**
	 * Clicks are ignored.
	 */
	@Override
	public void onAdmAdClicked(EvsalinView v) {

	}

	/**
	 * Load results are ignored; readiness is tracked through onAdmAdReady.
	 */
	@Override
	public void onAdmAdLoaded(EvsalinView v, boolean loaded) {

	}

	/**
	 * Sets the flag of the first slot whose ID equals the view's getAppID, ignoring case. A view
	 * whose ID matches no field, or a null view, changes nothing.
	 */
	@Override
	public void onAdmAdReady(EvsalinView v) {
		// Ad type 2 is an interstitial, 1 a banner
		if (v != null && v.getAdType() == 2)
		{
			Log.d(TAG, "onAdmAdReady Interstitial for ID:"+ v.getAppID());  

		 // The match is by ID string, not by comparing v with the slot's view field.
		 if(v.getAppID().equalsIgnoreCase(mId_Interstitial_Logo)) {
			 	isInterstitial_Logo = true;
		 }
		 else if(v.getAppID().equalsIgnoreCase(mId_Interstitial_Squad_Inter)) {
			 	isInterstitial_Squad_Inter = true;
		 }
		 else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Loading_Page)) {
			 isInterstitial_Loading_Page = true;
		}
		else if ( v.getAppID().equalsIgnoreCase(mId_Interstitial_Auto_Play)) {
				isInterstitial_Auto_Play = true;
		}
		else if ( v.getAppID().equalsIgnoreCase(mId_Interstitial_Innings_Completed)) {
			isInterstitial_Innings_Completed = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_After_3_overs)) {
			isInterstitial_After_3_overs = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_After_3_Wickets)) {
			isInterstitial_After_3_Wickets = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Back_to_Main_Menu)) {
			isInterstitial_Back_to_Main_Menu = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Back_to_Main_Menu_Tournament)) {
			isInterstitial_Back_to_Main_Menu_Tournament = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Pause)) {
			isInterstitial_Pause = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Score_Card)) {
			isInterstitial_Score_Card = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Enter_Tournament)) {
			isInterstitial_Enter_Tournament = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Fixtures_Entry)) {
			isInterstitial_Fixtures_Entry = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Standings_Entry)) {
			isInterstitial_Standings_Entry = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Quiz_Inter)) {
			isInterstitial_Quiz_Inter = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_tap_to_continue)) {
			isInterstitial_tap_to_continue = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_tap_to_continue)) {
			isInterstitial_tap_to_continue = true;
		}  
		else if (v.getAppID().equalsIgnoreCase(mId_RC14_Boundary_Video)) {
			isRC14_Boundary_Video = true;
		}
		else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_exit_game)) {
			isInterstitial_game_exit = true;
		}
		
			}

			else if (v != null && v.getAdType() == 1)
			{
				// Banner readiness is only logged; showBannerAd does not depend on it.
				Log.d(TAG, "onAdmAdReady banner for ID:"+ v.getAppID());

			}

	}

	/**
	 * Clears the flag of the slot whose ID matches. Slots 3, 5, 6, 9, 10 and 17 refetch at once,
	 * so they are ready again without another call from the game; the rest stay empty until
	 * loadIntertitial is called. Banner completions are ignored.
	 */
	@Override
	public void onAdmCompleted(EvsalinView v) {

		if (v != null
				&& v.getAdType() == 2) {
			Log.d(TAG,
					"onAdmCompleted Interstitial for ID:"
							+ v.getAppID());
			
			if (v.getAppID()
			.equalsIgnoreCase(
					mId_Interstitial_Logo)) {
				isInterstitial_Logo = false;
			}
			
			else if (v.getAppID()
			.equalsIgnoreCase(
					mId_Interstitial_Squad_Inter)) {
				isInterstitial_Squad_Inter = false;
			}
			else if (v.getAppID()
			.equalsIgnoreCase(
					mId_Interstitial_Loading_Page)) {
				isInterstitial_Loading_Page = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Auto_Play)) {
				isInterstitial_Auto_Play = false;
				// The flag was just cleared, so loadIntertitial's check passes and a new view
				// replaces the finished one.
				loadIntertitial(POSITION_INTERSTITIAL_AUTO_PLAY);
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Innings_Completed)) {
				isInterstitial_Innings_Completed = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_After_3_overs)) {
				isInterstitial_After_3_overs = false;
				loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_OVERS);
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_After_3_Wickets)) {
				isInterstitial_After_3_Wickets = false;
				loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_WICKETS);
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Back_to_Main_Menu)) {
				isInterstitial_Back_to_Main_Menu = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Back_to_Main_Menu_Tournament)) {
				isInterstitial_Back_to_Main_Menu_Tournament = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Pause)) {
				isInterstitial_Pause = false;
				loadIntertitial(POSITION_INTERSTITIAL_PAUSE);
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Score_Card)) {
				isInterstitial_Score_Card = false;
				loadIntertitial(POSITION_INTERSTITIAL_SCORE_CARD);
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Enter_Tournament)) {
				isInterstitial_Enter_Tournament = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Fixtures_Entry)) {
				isInterstitial_Fixtures_Entry = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Standings_Entry)) {
				isInterstitial_Standings_Entry = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_Quiz_Inter)) {
				isInterstitial_Quiz_Inter = false;
			}
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_tap_to_continue)) {
				isInterstitial_tap_to_continue = false;
			} 
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_tap_to_continue)) {
				isInterstitial_tap_to_continue = false;
			} 
			else if (v.getAppID().equalsIgnoreCase(mId_RC14_Boundary_Video)) {
				isRC14_Boundary_Video = false;
				loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES);
			} 
			else if (v.getAppID().equalsIgnoreCase(mId_Interstitial_exit_game)) {
				((NautilusCricket2014)mActivity).exitGame();
				// Cleared after exitGame returns. The cast above needs mActivity to be a
				// NautilusCricket2014; any other activity throws ClassCastException when the exit
				// ad completes.
				isInterstitial_game_exit = false;
			}
			
			
			
			}

	}

	/**
	 * Only logs; no flag changes, so the slot stays not ready until a later ready event.
	 */
	@Override
	public void onAdmErrorNoNetwork(EvsalinView v) {

		if (v != null) {
			Log.d(TAG, "onAdmErrorNoNetwork  for ID:" + v.getAppID());
		}

	}

	/**
	 * Only the exit slot reacts to an exception, so isExitAdAvailable stops reporting an ad; other
	 * slots keep their flags.
	 */
	@Override
	public void onAdmException(EvsalinView v, Exception e) {
		
		if (v != null) {
			Log.d(TAG, "onAdmException  for ID:" + v.getAppID());
		}
		
		if (v != null && v.getAppID().equalsIgnoreCase(mId_Interstitial_exit_game)) {
			isInterstitial_game_exit = false;
		}

	}

	/**
	 * Only logs; slot state is unchanged.
	 */
	@Override
	public void onAdmIllegalHttpStatusCode(EvsalinView v, int statusCode,
			String message) {
		if (v != null) {
			Log.d(TAG, "onAdmIllegalHttpStatusCode  for ID:" + v.getAppID());
		}

	}

	/**
	 * Only logs; the slot stays not ready, and a show call for slots 5, 6, 9, 10 or 17 will
	 * request it again.
	 */
	@Override
	public void onAdmNoAd(EvsalinView v) {

		if (v != null) {
			Log.d(TAG, "onAdmNoAd  for ID:" + v.getAppID());
		}

	}

}
