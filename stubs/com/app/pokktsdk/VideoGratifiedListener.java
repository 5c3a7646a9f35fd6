/*
 * Stand-in for the Pokkt SDK's video gratified listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

import com.app.pokktsdk.model.VideoResponse;

public interface VideoGratifiedListener {
	void onVideoGratified(VideoResponse videoResponse);
}
