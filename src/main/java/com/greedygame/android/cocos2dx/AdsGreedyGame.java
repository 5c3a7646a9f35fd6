package com.greedygame.android.cocos2dx;

import android.app.Activity;
import android.util.Log;

import com.greedygame.android.GreedyGameAgent;
import com.greedygame.android.GreedyGameAgent.GG_ListenerInterface;
import com.greedygame.android.GreedyGameAgent.GreedyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Bridge between the Cocos2d-x engine and the ad-theme SDK. setup makes the one GreedyGameAgent
 * for the game's activity; the engine's session and progress calls are handed on to it.
 */
public class AdsGreedyGame {
	private static final String TAG = "AdsGreedyGame";
	private static GreedyGameAgent ggAgent = null;

	public static void setup(Activity activity, Cocos2dxGLSurfaceView glView) {
		ggAgent = new GreedyGameAgent(activity, new GreedyListener());
	}

	public static void sessionStartGreedyGameJNI() {
		ggAgent.sessionStart();
	}

	public static void sessionStopGreedyGameJNI() {
		ggAgent.sessionStop();
	}

	public static void showProgress(boolean show) {
		ggAgent.showProgressBar(show);
	}

	/**
	 * The engine's side of the agent's events. The engine has no native entry for them, so they
	 * are logged.
	 */
	private static class GreedyListener implements GG_ListenerInterface {
		@Override
		public void doJob(GreedyEvent event, String data) {
			Log.i(TAG, "event " + event + " = " + data);
		}

		@Override
		public void onProgress(float progress) {
			Log.i(TAG, "progress " + progress);
		}
	}
}
