/*
 * Stand-in for the Pokkt SDK's video completed listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface VideoCompletedListener {
	void onVideoCompleted();
}
