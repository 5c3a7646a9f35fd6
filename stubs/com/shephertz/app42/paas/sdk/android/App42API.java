/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android): the entry point.
 * The backend is not reached; its boards live in memory in this process (game.GameService).
 */
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;
import android.util.Log;

import com.shephertz.app42.paas.sdk.android.game.GameService;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

public class App42API {

	private static String dbName = null;

	public static void initialize(Context context, String apiKey, String secretKey) {
		Log.d("App42API", "initialized for " + apiKey);
	}

	public static GameService buildGameService() {
		return new GameService();
	}

	public static ScoreBoardService buildScoreBoardService() {
		return new ScoreBoardService();
	}

	/** The storage database that the JSON documents of scores go to and are read from. */
	public static void setDbName(String name) {
		dbName = name;
	}

	public static String getDbName() {
		return dbName;
	}
}
