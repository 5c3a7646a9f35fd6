/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook): the user's Facebook session. Signing in
 * and granting permissions are answered by the user of StandInGraph instead of Facebook's dialogs;
 * every outcome reaches the status callbacks posted on the UI thread, as in the SDK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	static Session activeSession = null;

	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Makes a new active session and signs in the graph's user (none: the login fails). */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		session.addCallback(callback);
		session.state = SessionState.OPENING;
		post(new Runnable() {
			public void run() {
				if (StandInGraph.me != null) {
					session.accessToken = StandInGraph.accessToken = "token" + StandInGraph.newId();
					session.changeState(SessionState.OPENED, null);
				} else {
					session.changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(
							"Log in attempt failed: no Facebook user signed in"));
				}
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(StandInGraph.permissions);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The graph's user grants the permissions or cancels, as StandInGraph.grantPermissions says. */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		post(new Runnable() {
			public void run() {
				if (StandInGraph.grantPermissions) {
					for (String permission : request.permissions) {
						if (!StandInGraph.permissions.contains(permission)) {
							StandInGraph.permissions.add(permission);
						}
					}
					changeState(SessionState.OPENED_TOKEN_UPDATED, null);
				} else {
					changeState(state, new FacebookOperationCanceledException("User canceled operation."));
				}
			}
		});
	}

	/**
	 * The stand-in's login and permission steps answer without an activity of their own, so the
	 * session only claims results of its own request code.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return requestCode == DEFAULT_AUTHORIZE_ACTIVITY_CODE;
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
