/*
 * Stand-in for the Presage (Ogury) SDK (io.presage); no Presage server is reached. Once started
 * with a context, adToServe finds an ad while the device is online and shows it in a full-screen
 * dialog that the user closes (back key; a test dismisses it); otherwise the ad is not found.
 * Answers reach the handler posted on the UI thread.
 */
package io.presage;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import io.presage.utils.IADHandler;

public class Presage {

	private static Presage sInstance;

	private Context mContext;
	private boolean mStarted = false;

	public static Presage getInstance() {
		if (sInstance == null) {
			sInstance = new Presage();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void start() {
		mStarted = true;
	}

	public void adToServe(final String type, final IADHandler handler) {
		Log.d("Presage", "adToServe " + type);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mStarted || mContext == null || !isOnline(mContext)) {
				handler.onAdNotFound();
				return;
			}
			Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(new View(mContext));
			dialog.setOnDismissListener(d -> handler.onAdClosed());
			dialog.show();
			handler.onAdFound();
		});
	}

	private static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
