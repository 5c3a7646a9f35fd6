/*
 * Stand-in for the Evsalin ad SDK's utilities (com.evsalin.sdk.lib.and): its log line.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

public class EvsalinUtil {

	/** Logs at the given android.util.Log level; a null tag logs under "Evsalin". */
	public static void logMessage(String tag, int level, String message) {
		Log.println(level, tag != null ? tag : "Evsalin", message);
	}
}
