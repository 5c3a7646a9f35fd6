package com.greedygame.android;

import java.io.IOException;

/**
 * Thrown by NetworkHandler.download when the bytes received differ from the length the server
 * announced. DownloadTask catches it before IOException and retries the unit.
 */
public class FileCorruptException extends IOException {
	private static final long serialVersionUID = 1L;

	public FileCorruptException(String message) {
		super(message);
	}
}
