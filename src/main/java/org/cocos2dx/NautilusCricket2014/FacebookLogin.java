/*
 * Activity that signs the player in to Facebook. onCreate opens the active session with the login
 * UI allowed, and once the session is open a Graph "me" request reads the user into the static
 * currentUser. Success or failure finishes the activity and then tells the static handler, if one
 * was set. The game must pass its activity results to activityResult so the session can complete
 * the login screen's round trip.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * Opens the Facebook session, loads the signed-in user, tells the handler set by
 * setFacebookLoginHandler how it went and finishes.
 */
public class FacebookLogin extends Activity {

	static final String TAG = "FacebookLogin";

	/**
	 * Set to the newest instance in onCreate, so static code can reach the running login activity.
	 */
	public static FacebookLogin facebookLogin = null;
	private static FacebookLoginHandler facebookLoginHandler = null;
	private static FBUser currentUser = null;

	public static void setFacebookLoginHandler(FacebookLoginHandler handler) {
		facebookLoginHandler = handler;
	}

	public static FBUser getCurrentUser() {
		return currentUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookLogin = this;
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// A state that is neither open nor failed, such as opening, is ignored and the
				// callback stays registered.
				if (session.isOpened()) {
					// Later changes of the session (new permissions) are not a new login.
					session.removeCallback(this);
					loadUser(session);
				} else if (exception != null) {
					session.removeCallback(this);
					loginFailed(exception.getMessage());
				}
			}
		});
	}

	private void loadUser(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					// Static, so the user stays readable through getCurrentUser after this
					// activity has finished.
					currentUser = new FBUser(user.getId(), user.getName());
					Log.d(TAG, "signed in " + currentUser.getName());
					finish();
					if (facebookLoginHandler != null) {
						facebookLoginHandler.loginSuccessful();
					}
				} else {
					loginFailed(response.getError().getErrorMessage());
				}
			}
		}).executeAsync();
	}

	private void loginFailed(String msg) {
		Log.d(TAG, "login failed: " + msg);
		finish();
		if (facebookLoginHandler != null) {
			facebookLoginHandler.loginFailed(msg);
		}
	}

	/** The game's onActivityResult hands its results on to the session here. */
	public void activityResult(int request, int response, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, request, response, data);
		}
	}
}
