/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android.game): games by
 * name. It also holds the backend's in-memory boards, shared by every service of the process.
 * Answers reach the callback posted on the UI thread.
 */
package com.shephertz.app42.paas.sdk.android.game;

import android.os.Handler;
import android.os.Looper;

import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameService {

	/** Every game with every score saved to it. */
	static final Map<String, Game> games = new LinkedHashMap<String, Game>();
	static int lastId = 0;

	/** Empties the backend. */
	public static void reset() {
		games.clear();
	}

	public void getGameByName(String gameName, App42CallBack callBack) {
		deliver(callBack, games.containsKey(gameName) ? new Game(gameName) : noGame(gameName));
	}

	public void createGame(String gameName, String description, App42CallBack callBack) {
		if (games.containsKey(gameName)) {
			deliver(callBack, new App42Exception("Game with the name '" + gameName + "' already exists.", 400, 3001));
		} else {
			games.put(gameName, new Game(gameName));
			deliver(callBack, new Game(gameName));
		}
	}

	static App42Exception noGame(String gameName) {
		return new App42Exception("Game with the name '" + gameName + "' does not exist.", 404, 3002);
	}

	static void deliver(final App42CallBack callBack, final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result instanceof Exception) {
					callBack.onException((Exception) result);
				} else {
					callBack.onSuccess(result);
				}
			}
		});
	}
}
