package org.cocos2dx.NautilusCricket2014;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the device would, and waits for its asynchronous work. */
public final class GameTesting {

	public static final String[] PERMISSIONS = { Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };

	/** Grants the manifest's permissions, clears what earlier tests left in the game's statics. */
	public static void device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a") };
		ShadowNatives.calls.clear();
		ShadowNatives.acceptRequest = false;
		setStatic(FacebookWrapper.class, "mInstance", null);
		setStatic(NautilusCricket2014.class, "isRatingDialogShown", false);
	}

	/** device(), then create, start and resume the game's activity. */
	public static ActivityController<NautilusCricket2014> start() throws Exception {
		device();
		ActivityController<NautilusCricket2014> game = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		idle();
		return game;
	}

	/** Runs the call on a thread of its own, as the engine calls in from its render thread, then idle(). */
	public static void fromEngine(Runnable call) throws Exception {
		Thread engine = new Thread(call);
		engine.start();
		engine.join();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work included), or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
