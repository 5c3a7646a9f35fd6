/*
 * Runs the game's activity through its lifecycle and through the static methods the engine calls,
 * then checks what reaches Android: log lines from the SDKs started in onCreate, the hidden banner
 * container, the rating dialog and its store link, toasts, started intents and the string answers
 * the engine reads. ShadowNatives records the calls back into the engine. GameTesting grants
 * permissions and clears the game's statics before each start.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class NautilusCricket2014Test {

	// True if any message logged under tag contains text. Logs are kept for the whole test, so
	// order does not matter.
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void lifecycleSetsUpAndTearsDownWhatTheGameJoins() throws Exception {
		ActivityController<NautilusCricket2014> controller = GameTesting.start();
		NautilusCricket2014 game = controller.get();
		// These checks match substrings only, so extra text in a log message does not break them.
		assertTrue(logged("FlurryAgent", "session started"));
		assertTrue(logged("PushManager", "notification icon: " + R.drawable.icon));
		assertNotNull(NautilusCricket2014.mHelper);
		assertTrue(logged("KeyHash:", "\n"));
		assertTrue(logged("AdsGreedyGame", "START"));
		// the banner container the ads helper added is hidden; exit slot 18 was requested and is ready
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The banner container is taken to be the last child of the content view. Any view added
		// after it would break this lookup.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof FrameLayout);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals("true", NautilusCricket2014.isExitAdAvailable());
		// the rating dialog shows once per process
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// The positive button sends the user to the store page for this package.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameTesting.idle();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=org.cocos2dx.NautilusCricket2014", store.getDataString());
		// After the reset, the final assertion only sees a dialog created by the second start.
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		assertTrue(logged("FlurryAgent", "session ended"));
		assertNull(NautilusCricket2014.mHelper);
		// device() sets isRatingDialogShown back to false, so it is set to true afterwards, as in
		// a second start in the same process.
		GameTesting.device();
		ReflectionHelpers.setStaticField(NautilusCricket2014.class, "isRatingDialogShown", true);
		org.robolectric.Robolectric.buildActivity(NautilusCricket2014.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void engineCallsReachAndroid() throws Exception {
		NautilusCricket2014 game = GameTesting.start().get();
		// fromEngine makes the call from its own thread and then idles the main looper, so the
		// posted toast exists before it is read.
		GameTesting.fromEngine(() -> NautilusCricket2014.nativeToastMsg("Well played"));
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastmsg);
		assertEquals("Well played", text.getText().toString());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		NautilusCricket2014.openURL("http://example.com/news");
		assertEquals("http://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());
		// With checkActivities on, an intent that nothing resolves makes startActivity fail.
		// openURL must then start nothing, and must not throw into the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NautilusCricket2014.openURL("nothing-handles-this:x");
		assertNull(shadowOf(game).getNextStartedActivity());

		assertEquals(java.util.TimeZone.getDefault().getDisplayName(), NautilusCricket2014.getTimeZone_Native());
		assertTrue(NautilusCricket2014.isIronKillInstalled());
		// A back press leaves the activity running. Only exitGame reaches the engine, through
		// nativeExitGame.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		game.exitGame();
		assertTrue(ShadowNatives.called("nativeExitGame"));
	}

	@Test
	public void intelDeviceIsTheX86ArchOrAnIntelMaker() throws Exception {
		GameTesting.start();
		String arch = System.getProperty("os.arch");
		try {
			// With a Google maker, aarch64 gives "false" while x86_64 and i686 give "true". On arm
			// only the Intel maker gives "true". os.arch is restored in finally.
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
			System.setProperty("os.arch", "aarch64");
			assertEquals("false", NautilusCricket2014.checkIntelDevice());
			System.setProperty("os.arch", "x86_64");
			assertEquals("true", NautilusCricket2014.checkIntelDevice());
			System.setProperty("os.arch", "i686");
			assertEquals("true", NautilusCricket2014.checkIntelDevice());
			System.setProperty("os.arch", "arm");
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Intel");
			assertEquals("true", NautilusCricket2014.checkIntelDevice());
		} finally {
			System.setProperty("os.arch", arch);
		}
	}
}
