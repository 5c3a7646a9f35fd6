/*
 * Stand-in for the Pokkt SDK's video download listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface DownloadCompleteListener {
	void onDownloadCompletion(int assetsDownloaded);

	void onDownloadFailed(String reason);
}
