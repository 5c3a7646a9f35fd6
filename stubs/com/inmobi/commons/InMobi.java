/*
 * Stand-in for the InMobi SDK's entry point (com.inmobi.commons); no InMobi server is reached.
 * It only notes the app id the SDK is started with.
 */
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public final class InMobi {

	public static void initialize(Context context, String appId) {
		Log.d("InMobi", "initialized for " + appId);
	}
}
