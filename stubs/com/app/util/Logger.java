/*
 * Stand-in for the Pokkt SDK's logger (com.app.util): logs a caught exception.
 */
package com.app.util;

import android.util.Log;

public class Logger {

	public static void printStackTrace(Exception e) {
		Log.e("Pokkt", String.valueOf(e), e);
	}
}
