/*
 * Stand-in for the Pokkt SDK's video skipped listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface VideoSkippedListener {
	void onVideoSkipped();
}
