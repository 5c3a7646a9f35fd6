package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jirbo.adcolony.AdColony;
import com.supersonicads.sdk.SSAPublisher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The earn-coins ad (slot 16) through the engine's calls: IncentiveAdManager and its networks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class IncentiveAdsTest {

	private static final String PAID = "earningAdFinish ";

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	/** Starts the game and waits for the advertising-id lookup and Supersonic's video init. */
	private static ActivityController<NautilusCricket2014> start(boolean adColonyFill, boolean playServices) throws Exception {
		AdColony.setFill(adColonyFill);
		AdvertisingIdClient.setPlayServicesAvailable(playServices);
		Chartboost.setWatchedToEnd(true);
		SSAPublisher.setCredits(40);
		ActivityController<NautilusCricket2014> game = GameTesting.start();
		GameTesting.waitFor(() -> logged("IncentiveAdManager", "userID retrieved"));
		GameTesting.idle();
		return game;
	}

	/** Gives other tests the networks' defaults back. */
	@After
	public void networksAsBefore() {
		AdColony.setFill(true);
		AdvertisingIdClient.setPlayServicesAvailable(true);
		Chartboost.setWatchedToEnd(true);
		SSAPublisher.setCredits(0);
	}

	/** Shows slot 16 as the engine does; answers the native calls it made ("" for none). */
	private static String show() {
		ShadowNatives.calls.clear();
		NautilusCricket2014.showIntertitialAd(16);
		GameTesting.idle();
		return String.join(",", ShadowNatives.calls);
	}

	private static void loadInter16() {
		NautilusCricket2014.loadInter(16);
		GameTesting.idle();
	}

	@Test
	public void showPaysFromTheFirstReadySourceAndAdColonyWaitsForFreshAds() throws Exception {
		start(true, true);
		assertEquals("true", NautilusCricket2014.isEarnCoinAdAvaiable());
		assertEquals(PAID + 250, show());
		// zones 2 and 3 still hold ads, but the payout cleared their flags; the offer wall counts as
		// available, so loadInter asks nobody again and Supersonic's video comes next
		loadInter16();
		assertEquals(PAID + 40, show());
		SSAPublisher.setCredits(7);
		assertEquals(PAID + 7, show());
		// closing the offer wall asked the networks again: AdColony comes first once more
		assertEquals(PAID + 250, show());
	}

	@Test
	public void chartboostPaysOnlyForAVideoWatchedToTheEnd() throws Exception {
		start(false, true);
		assertEquals(PAID + 40, show());
		SSAPublisher.setCredits(0);
		assertEquals("", show()); // offer wall, nothing earned; closing it caches a Chartboost video
		assertEquals(PAID + 250, show());
		show();
		Chartboost.setWatchedToEnd(false);
		assertEquals("", show());
	}

	@Test
	public void failedAdvertisingIdTurnsTheOfferWallOffAndLoadInterAsksOnlyWhenNothingIsReady() throws Exception {
		NautilusCricket2014 game = start(false, false).get();
		loadInter16(); // the video is ready: a request here would cache Chartboost, shown before it
		assertEquals(PAID + 40, show());
		assertEquals("false", NautilusCricket2014.isEarnCoinAdAvaiable());
		loadInter16();
		assertEquals("true", NautilusCricket2014.isEarnCoinAdAvaiable());
		assertEquals(PAID + 250, show());
		game.mEvsalinHelper = null;
		assertEquals("false", NautilusCricket2014.isEarnCoinAdAvaiable());
	}

	@Test
	public void lifecycleReachesTheNetworks() throws Exception {
		start(true, true).pause();
		assertTrue(logged("Chartboost", "onStart"));
		assertTrue(logged("AdColony", "resumed"));
		assertTrue(logged("AdColony", "paused"));
	}
}
