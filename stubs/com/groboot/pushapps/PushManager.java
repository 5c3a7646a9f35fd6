/*
 * Stand-in for the PushApps push SDK (com.groboot.pushapps); no push service is reached.
 * It logs the settings the game makes.
 */
package com.groboot.pushapps;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";
	private static PushManager mInstance;

	public static void init(Context context, String senderId, String appToken) {
		Log.d(TAG, "init for sender " + senderId);
		getInstance(context);
	}

	public static PushManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushManager();
		}
		return mInstance;
	}

	public void setShouldStackNotifications(boolean stack) {
		Log.d(TAG, "stack notifications: " + stack);
	}

	public void setNotificationIcon(int resId) {
		Log.d(TAG, "notification icon: " + resId);
	}

	public void setDeviceIDType(int type) {
		Log.d(TAG, "device id type: " + type);
	}
}
