/*
 * Each adapter class (CustomAdapterinmobisdk, CustomAdapterogury, CustomAdapterpokkti,
 * CustomAdapterpokktv) goes through the same steps: load onto a main-looper handler,
 * showinterstitial, then dismissing the dialog. A dynamic proxy stands in for the
 * EvsalinViewCallback and records every callback by name into events. Outcomes are checked through
 * that list, messages under the "EvsalinAdapter" log tag, dialogs and toasts. Type 1 is loaded as
 * a banner (the inmobi test finds an IMBanner child) and type 2 as an interstitial. Many results
 * land only after idle() runs the main looper.
 */
package com.evsalin.sdk.lib.and.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.pokktsdk.PokktManager;
import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.inmobi.monetization.IMBanner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The network adapters as the ad SDK's mediation drives them: load, show, and what they report. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * These are the callback method names that the proxy records.
	 */
	private static final String READY = "onAdmAdReady", NO_AD = "onAdmNoAd", COMPLETED = "onAdmCompleted";
	private final List<String> events = new ArrayList<String>();
	/**
	 * Records the name of every call in order, duplicates included, so assertEvents can compare
	 * the exact sequence.
	 */
	private final EvsalinViewCallback recorder = (EvsalinViewCallback) Proxy.newProxyInstance(
			EvsalinViewCallback.class.getClassLoader(), new Class<?>[] { EvsalinViewCallback.class },
			(proxy, method, args) -> {
				events.add(method.getName());
				return null;
			});
	/**
	 * A fresh activity is created before each test; the banner test replaces it once per screen.
	 */
	private Activity activity;

	@Before
	public void startActivity() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Builds a view for the slot "slot" with the recorder as its callback, then asks the adapter
	 * to load on the main looper. Callbacks often arrive only after idle().
	 */
	private EvsalinView load(CustomAdapterImpl adapter, int type) {
		EvsalinView view = new EvsalinView(activity, "slot", type, recorder);
		adapter.loadAd(new Handler(Looper.getMainLooper()), view, new EvsalinAd(type, "APP_ID"), "slot");
		return view;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles after dismissing so that callbacks run on dismissal, such as COMPLETED, are recorded
	 * before the next assert.
	 */
	private static void closeShownAd() {
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	/**
	 * Clears the active network on both the activity's and the application's ConnectivityManager,
	 * so a check through either context sees no network.
	 */
	private void offline() {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(activity.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/**
	 * Counts exact message matches, so tests can assert that something was logged once or not at
	 * all.
	 */
	private static int logged(String event) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EvsalinAdapter")) {
			if (item.msg.equals(event)) n++;
		}
		return n;
	}

	private void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void inmobiBannerTakesTheLargestSlotThatFitsTheScreen() {
		String[][] screens = { { "w800dp-h480dp-mdpi", "728x90" }, { "w540dp-h900dp-xhdpi", "936x120" },
				{ "w400dp-h700dp-xhdpi", "640x100" } };
		for (String[] screen : screens) {
			RuntimeEnvironment.setQualifiers(screen[0]);
			// The activity is rebuilt after setQualifiers so the new screen configuration applies.
			activity = Robolectric.setupActivity(Activity.class);
			EvsalinView view = load(new CustomAdapterinmobisdk(activity), 1);
			idle();
			View banner = view.getChildAt(0);
			assertTrue(banner instanceof IMBanner);
			ViewGroup.LayoutParams size = banner.getLayoutParams();
			// The qualifier string is the failure message, so a failing row names its screen.
			assertEquals(screen[0], screen[1], size.width + "x" + size.height);
		}
		// There is one READY per screen, since all three loads share the same events list.
		assertEvents(READY, READY, READY);
	}

	@Test
	public void inmobiInterstitialShowsWithAnImpressionAndCompletesOnDismiss() {
		CustomAdapterinmobisdk inmobi = new CustomAdapterinmobisdk(activity);
		assertFalse(inmobi.showinterstitial());
		load(inmobi, 1);
		idle();
		// Loading a banner does not make showinterstitial succeed; only the type 2 load below
		// does.
		assertFalse(inmobi.showinterstitial());
		load(inmobi, 2);
		idle();
		assertEvents(READY, READY);
		assertTrue(inmobi.showinterstitial());
		// The impression is logged as soon as showinterstitial returns. The dialog appears only
		// after idle(), and COMPLETED only after it is dismissed.
		assertEquals(1, logged("CustomAdapterinmobisdk impression"));
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEvents(READY, READY);
		closeShownAd();
		assertEvents(READY, READY, COMPLETED);
	}

	@Test
	public void inmobiFailuresReportAFailedLoad() {
		// not an activity: the slot sizing and the interstitial need one
		load(new CustomAdapterinmobisdk(activity.getApplication()), 1);
		CustomAdapterinmobisdk inmobi = new CustomAdapterinmobisdk(activity.getApplication());
		load(inmobi, 2);
		assertEvents(NO_AD, NO_AD);
		// An adapter built on the application context fails both loads at once, and afterwards has
		// nothing to show.
		assertFalse(inmobi.showinterstitial());
		// Offline, even adapters built on an activity report NO_AD for both types once the looper
		// runs.
		offline();
		load(new CustomAdapterinmobisdk(activity), 1);
		load(new CustomAdapterinmobisdk(activity), 2);
		idle();
		assertEvents(NO_AD, NO_AD, NO_AD, NO_AD);
	}

	@Test
	public void oguryIsReadyOnceAnAdIsFoundAndCompletesOnCloseAndEveryResume() {
		CustomAdapterogury ogury = new CustomAdapterogury(activity);
		load(ogury, 2);
		// The load alone reports nothing; READY comes only after idle().
		assertEvents();
		idle();
		assertEvents(READY);
		// The load left a dialog open. Dismissing it records no event; only closing the ad shown
		// by showinterstitial records COMPLETED.
		closeShownAd();
		assertTrue(ogury.showinterstitial());
		idle();
		assertEvents(READY);
		closeShownAd();
		assertEvents(READY, COMPLETED);
		// Each resume records another COMPLETED.
		ogury.onAdmResume();
		assertEvents(READY, COMPLETED, COMPLETED);
	}

	@Test
	public void oguryNoFillFailsTheLoadAndBannersFail() {
		load(new CustomAdapterogury(activity), 1);
		assertEvents(NO_AD);
		offline();
		CustomAdapterogury ogury = new CustomAdapterogury(activity);
		load(ogury, 2);
		idle();
		assertEvents(NO_AD, NO_AD);
		// After an offline load fails, showinterstitial still returns true, and after idle it
		// reports one more NO_AD.
		assertTrue(ogury.showinterstitial());
		idle();
		assertEvents(NO_AD, NO_AD, NO_AD);
	}

	@Test
	public void pokktOfferWallPaysEarnedCoinsAsRewards() {
		PokktManager pokkt = PokktManager.getInstance(activity);
		// Coins are set on the shared PokktManager before the wall loads.
		pokkt.setEarnedCoins(30, "t1");
		CustomAdapterpokkti wall = new CustomAdapterpokkti(activity);
		load(wall, 2);
		idle();
		// another adapter, not loaded yet, asks for nothing
		new CustomAdapterpokkti(activity).getpendingCoins();
		idle();
		// Neither the load nor an unloaded adapter's getpendingCoins has paid the 30 coins yet.
		assertEquals(0, logged("CustomAdapterpokkti reward 30 Pokkt Points (success) Pokkt Reward Success"));
		assertTrue(wall.showinterstitial());
		idle();
		assertEquals(1, logged("CustomAdapterpokkti reward 30 Pokkt Points (success) Pokkt Reward Success"));
		// Zero earned coins produce no reward log. With 12 coins and an empty transaction id,
		// getpendingCoins still pays them.
		pokkt.setEarnedCoins(0, "t2");
		wall.showinterstitial();
		idle();
		pokkt.setEarnedCoins(12, "");
		wall.getpendingCoins();
		idle();
		assertEquals(1, logged("CustomAdapterpokkti reward 12 Pokkt Points (success) Pokkt Reward Success"));
		// Only two rewards were logged, for 30 and 12 coins; the zero-coin show added none.
		assertEquals(2, ShadowLog.getLogsForTag("EvsalinAdapter").stream().filter(i -> i.msg.contains("reward")).count());
		// Paying rewards records no callback; the wall's only event is its READY.
		assertEvents(READY);
	}

	@Test
	public void pokktOfferWallFailedRequestClearsTheInstanceAndFailsAsBannersDo() {
		load(new CustomAdapterpokkti(activity), 1);
		assertEvents(NO_AD);
		offline();
		CustomAdapterpokkti wall = new CustomAdapterpokkti(activity);
		// The constructor stores the new adapter in the static pokktInstance.
		assertSame(wall, CustomAdapterpokkti.pokktInstance);
		load(wall, 2);
		idle();
		assertNull(CustomAdapterpokkti.pokktInstance);
		// The first NO_AD is the banner. The offline interstitial reports READY and then NO_AD,
		// and its failure sets pokktInstance to null.
		assertEvents(NO_AD, READY, NO_AD);
	}

	@Test
	public void pokktVideoIsReadyAfterTheDownloadAndPlaysToAReward() {
		// The second argument is "1" here and "0" in the next test, which decides whether the
		// reward is paid.
		PokktManager.getInstance(activity).setVideoReward("25", "1", "tx9");
		CustomAdapterpokktv video = new CustomAdapterpokktv(activity);
		load(video, 2);
		assertEvents();
		idle();
		assertEvents(READY);
		// showinterstitial returns false, yet after idle the video plays through: one impression,
		// a toast, a reward log and COMPLETED.
		assertFalse(video.showinterstitial());
		idle();
		assertEquals(1, logged("CustomAdapterpokktv impression"));
		assertEquals("Points earned 25 with transaction id tx9", ShadowToast.getTextOfLatestToast());
		assertEquals(1, logged("CustomAdapterpokktv reward 25 Pokkt Points (success) Pokkt Reward Success"));
		assertEvents(READY, COMPLETED);
		// the video was used up; a new one cached is ready at once
		assertFalse(video.showinterstitial());
		idle();
		assertEquals(1, logged("CustomAdapterpokktv impression"));
		// Once a new campaign is cached, a fresh adapter reports READY during load itself, without
		// idle().
		PokktManager.getInstance(activity).cacheVideoCampaign(activity);
		idle();
		load(new CustomAdapterpokktv(activity), 2);
		assertEvents(READY, COMPLETED, READY);
	}

	@Test
	public void pokktVideoNotGratifiedGivesNothingAndFailedDownloadsOrBannersFail() {
		PokktManager.getInstance(activity).setVideoReward("25", "0", "tx9");
		CustomAdapterpokktv video = new CustomAdapterpokktv(activity);
		load(video, 2);
		idle();
		video.showinterstitial();
		idle();
		// With "0" there is no toast, but the video still reports COMPLETED.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEvents(READY, COMPLETED);
		load(new CustomAdapterpokktv(activity), 1);
		offline();
		load(new CustomAdapterpokktv(activity), 2);
		idle();
		// Banner loads fail, and offline interstitial loads fail. No reward log appears anywhere
		// in this test.
		assertEvents(READY, COMPLETED, NO_AD, NO_AD);
		assertEquals(0, ShadowLog.getLogsForTag("EvsalinAdapter").stream().filter(i -> i.msg.contains("reward")).count());
	}

	@Test
	public void pokktReceiverToastsTheResultOfItsAction() {
		// The receiver is an inner class, so an adapter instance is needed to create it.
		CustomAdapterpokktv.PokktCallBackReceiver receiver = new CustomAdapterpokktv(activity).new PokktCallBackReceiver(activity);
		receiver.onReceive(activity, result("1", "tx"));
		assertEquals("Points earned 20 with transaction id tx", ShadowToast.getTextOfLatestToast());
		receiver.onReceive(activity, result("1", ""));
		// An empty transaction id drops the "with transaction id" suffix. Status "0" toasts the
		// message extra instead.
		assertEquals("Points earned 20", ShadowToast.getTextOfLatestToast());
		receiver.onReceive(activity, result("0", null));
		assertEquals("Request Failed. Error :busy", ShadowToast.getTextOfLatestToast());
		receiver.onReceive(activity, result("1", "tx").setAction("other"));
		receiver.onReceive(activity, result(null, "tx"));
		receiver.onReceive(activity, new Intent("pokkt_receiver"));
		// A different action, a null status or no extras give no toast, so only the first three
		// calls counted.
		assertEquals(3, ShadowToast.shownToastCount());
	}

	/**
	 * Builds an intent with the "pokkt_receiver" action. Coins are always "20" and the message is
	 * always "busy".
	 */
	private static Intent result(String status, String transactionId) {
		return new Intent("pokkt_receiver").putExtra("coin_status", status).putExtra("coins", "20")
				.putExtra("transaction_id", transactionId).putExtra("message", "busy");
	}
}
