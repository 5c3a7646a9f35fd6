/*
 * Stand-in for the Supersonic Ads SDK's factory (com.supersonicads.sdk.SSAFactory): one publisher
 * per activity.
 */
package com.supersonicads.sdk;

import android.app.Activity;

public class SSAFactory {

	private static SSAPublisher publisher;

	public static SSAPublisher getPublisherInstance(Activity activity) {
		if (publisher == null || publisher.activity != activity)
			publisher = new SSAPublisher(activity);
		return publisher;
	}
}
