/*
 * Stand-in for the Google Mobile Ads SDK's ad sizes (com.google.android.gms.ads): the banner size,
 * in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidth;
	final int mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
