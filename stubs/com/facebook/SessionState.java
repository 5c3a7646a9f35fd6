/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook): the states of a Session.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED
}
