package com.greedygame.android;

import android.util.Log;

public class Utilities {
	/**
	 * A process-wide flag that is false by default, so LogD prints nothing until setDebug(true) is
	 * called.
	 */
	private static boolean isDebug = false;
	private static String TAG = "GreedyGame Agent";

	/**
	 * This method can be used to set the debug mode.
	 * 
	 * @param debug
	 *            value to set the debug mode when true for debug mode.
	 */
	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * Error logging function in android logcat.
	 * 
	 * @param msg
	 */
	public static void LogE(String msg, Exception e) {
		// Errors are logged whether or not debug mode is on.
		Log.e(TAG, msg, e);
	}

	/**
	 * Debugging statements in android logcat.
	 * 
	 * @param msg
	 */
	public static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
}
