/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook): reports that the user cancelled a
 * dialog or a login step.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
