/*
 * Stand-in for the Pokkt SDK's video closed listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface VideoClosedListener {
	void onVideoClosed(boolean clicked);
}
