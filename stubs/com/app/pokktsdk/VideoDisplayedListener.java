/*
 * Stand-in for the Pokkt SDK's video displayed listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface VideoDisplayedListener {
	void onVideoDisplayed();
}
