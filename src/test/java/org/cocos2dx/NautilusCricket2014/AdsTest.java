/*
 * The game activity is started through GameTesting with its native calls shadowed.
 * NautilusCricket2014's static ad methods are then driven by slot position, 0 to 18 with 16
 * skipped. Shown interstitials are read from ShadowDialog and banners from the children of the
 * content view. The last test drives AdmobIntegration's banner and interstitial the same way.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsalin.sdk.lib.and.EvsalinView;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.NautilusCricket2014.Admob.AdmobIntegration;
import org.cocos2dx.NautilusCricket2014.Evsalin.EvsalinHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The interstitial and banner ads as the engine drives them through the game's static calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class AdsTest {

	// These slots show again at once after their ad is closed.
	private static final List<Integer> RELOADED_ON_CLOSE = Arrays.asList(3, 5, 6, 9, 10, 17);
	// For these slots, a show on a slot that isn't ready starts a load, so the next show succeeds.
	// Slot 3 reloads on close but is not in this list.
	private static final List<Integer> LOADED_WHEN_NOT_READY = Arrays.asList(5, 6, 9, 10, 17);

	/** The interstitial that showIntertitialAd(pos) brings up, or null. */
	private static EvsalinView show(int pos) {
		// A null result means no new dialog appeared. Otherwise the EvsalinView is the first child
		// of the newest dialog's content.
		int before = ShadowDialog.getShownDialogs().size();
		NautilusCricket2014.showIntertitialAd(pos);
		GameTesting.idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		if (shown.size() == before) return null;
		return (EvsalinView) ((ViewGroup) shown.get(shown.size() - 1).findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The user closes the interstitial on screen. */
	private static void close() {
		ShadowDialog.getLatestDialog().dismiss();
		GameTesting.idle();
	}

	private static int logged(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(text)) n++;
		}
		return n;
	}

	@Test
	public void eachSlotShowsItsOwnAdOnceReadyAndClosingClearsOrReloadsIt() throws Exception {
		GameTesting.start();
		Set<String> ids = new HashSet<String>();
		for (int pos = 0; pos <= 18; pos++) {
			if (pos == 16) continue;
			NautilusCricket2014.loadInter(pos);
			GameTesting.idle();
			EvsalinView ad = show(pos);
			assertNotNull("slot " + pos, ad);
			// Each slot's ad has its own app id, so adding it to the set must succeed.
			assertTrue("slot " + pos, ids.add(ad.getAppID()));
			close();
			// Only RELOADED_ON_CLOSE slots show again; the others are cleared by closing.
			assertEquals("slot " + pos, RELOADED_ON_CLOSE.contains(pos), show(pos) != null);
			if (RELOADED_ON_CLOSE.contains(pos)) close();
		}
	}

	@Test
	public void purgedOrUnloadedSlotsShowNothingAndFiveLoadInstead() throws Exception {
		GameTesting.start();
		// 0, 1, 11, 15 and 18 were loaded by onCreate and are ready
		assertEquals("true", NautilusCricket2014.isExitAdAvailable());
		for (int pos = 0; pos <= 18; pos++) {
			if (pos == 16) continue;
			NautilusCricket2014.purgeAdInstance(pos);
			// A purged slot shows nothing on the first call. That call loads the slots in
			// LOADED_WHEN_NOT_READY, so the second show gives a result only for them.
			assertNull("slot " + pos, show(pos));
			assertEquals("slot " + pos, LOADED_WHEN_NOT_READY.contains(pos), show(pos) != null);
		}
		assertEquals("false", NautilusCricket2014.isExitAdAvailable());
		// a purge before the fill lands leaves the slot not ready
		NautilusCricket2014.loadInter(18);
		// This purge comes before idle() delivers the fill.
		NautilusCricket2014.purgeAdInstance(18);
		GameTesting.idle();
		assertEquals("false", NautilusCricket2014.isExitAdAvailable());
	}

	@Test
	public void exitAdEndsTheGameWhenClosedAndAnExceptionOnItMakesItUnavailable() throws Exception {
		NautilusCricket2014 game = GameTesting.start().get();
		assertEquals("true", NautilusCricket2014.isExitAdAvailable());
		assertNotNull(show(18));
		assertFalse(ShadowNatives.called("nativeExitGame"));
		close();
		// nativeExitGame is called only when the exit ad is closed, not when it is shown. After
		// that the slot is unavailable.
		assertTrue(ShadowNatives.called("nativeExitGame"));
		assertEquals("false", NautilusCricket2014.isExitAdAvailable());

		NautilusCricket2014.loadInter(18);
		GameTesting.idle();
		assertEquals("true", NautilusCricket2014.isExitAdAvailable());
		EvsalinHelper helper = game.mEvsalinHelper;
		// An exception on a view with another id leaves the exit ad available; only one on the
		// exit id makes it unavailable.
		helper.onAdmException(new EvsalinView(game, "EVSALIN_INTERSTITIAL_LOGO_ID", 2, helper), new RuntimeException());
		assertEquals("true", NautilusCricket2014.isExitAdAvailable());
		helper.onAdmException(new EvsalinView(game, "EVSALIN_INTERSTITIAL_EXIT_GAME_ID", 2, helper), new RuntimeException());
		assertEquals("false", NautilusCricket2014.isExitAdAvailable());
		assertNull(show(18));
	}

	@Test
	public void bannerIsRebuiltAtTheBottomOrTopAndShownOrHidden() throws Exception {
		NautilusCricket2014 game = GameTesting.start().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		int n = content.getChildCount();
		// The last content child is the bottom-centred banner frame, which starts invisible. showb
		// and hideb toggle both the frame and its view.
		FrameLayout first = (FrameLayout) content.getChildAt(n - 1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
		assertEquals(View.INVISIBLE, first.getVisibility());
		NautilusCricket2014.showb();
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
		NautilusCricket2014.hideb();
		assertEquals(View.INVISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, first.getChildAt(0).getVisibility());

		NautilusCricket2014.loadBanner(0);
		NautilusCricket2014.setVisibleBannerAd(1);
		// loadBanner(0) adds no frame, and setVisibleBannerAd(1) leaves the frame invisible.
		assertEquals(n, content.getChildCount());
		assertEquals(View.INVISIBLE, first.getVisibility());

		NautilusCricket2014.loadBanner(EvsalinHelper.BANNER_POSITION_TOP_CENTER);
		// Moving to the top empties the old frame and appends a new top frame holding a type 1
		// view.
		assertEquals(0, first.getChildCount());
		FrameLayout top = (FrameLayout) content.getChildAt(n);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
		assertEquals(1, ((EvsalinView) top.getChildAt(0)).getAdType());
		NautilusCricket2014.hideb();
		assertEquals(View.INVISIBLE, top.getVisibility());

		NautilusCricket2014.loadBanner(EvsalinHelper.BANNER_POSITION_BOTTOM_CENTER);
		assertEquals(0, top.getChildCount());
		// Moving back to the bottom appends another frame, at n+1.
		FrameLayout bottom = (FrameLayout) content.getChildAt(n + 1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
		assertTrue(bottom.getChildAt(0) instanceof EvsalinView);
	}

	@Test
	public void admobFallbackKeepsAHiddenBannerAndOneInterstitialLoading() throws Exception {
		NautilusCricket2014 game = GameTesting.start().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		int n = content.getChildCount();
		AdmobIntegration admob = new AdmobIntegration(game);
		// Constructing AdmobIntegration appends an invisible AdView to the content view.
		AdView banner = (AdView) content.getChildAt(n);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		admob.showBannerAd();
		assertEquals(View.VISIBLE, banner.getVisibility());
		admob.hideBannerAd();
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// not loaded yet: the call loads instead of showing
		admob.showInterstiatialAd();
		GameTesting.idle();
		String shown = "Showing Google Play Services interstitial ad.";
		assertEquals(0, logged("AdmobIntegration", shown));
		admob.showInterstiatialAd();
		admob.showInterstiatialAd();
		GameTesting.idle();
		// After the first call and the two below, the log shows exactly one show and one
		// dismissal.
		assertEquals(1, logged("AdmobIntegration", shown));
		assertEquals(1, logged("AdmobIntegration", "Google Play Services interstitial ad dismissed."));
		// closing loaded the next one
		admob.showInterstiatialAd();
		GameTesting.idle();
		assertEquals(2, logged("AdmobIntegration", shown));
		// The position change runs through GameTesting.fromEngine. The count of n+1 children shows
		// the old AdView at n was replaced by a new top-centred one.
		GameTesting.fromEngine(() -> admob.changeBannerAdPosition(AdmobIntegration.BANNER_POSITION_TOP_CENTER));
		assertEquals(n + 1, content.getChildCount());
		AdView top = (AdView) content.getChildAt(n);
		assertTrue(top != banner);
		assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
		admob.onDestroy();
	}
}
