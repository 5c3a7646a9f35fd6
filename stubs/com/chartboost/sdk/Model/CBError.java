/*
 * Stand-in for the Chartboost SDK's error kinds (com.chartboost.sdk.Model.CBError).
 */
package com.chartboost.sdk.Model;

public final class CBError {

	public enum CBImpressionError {
		INTERNAL,
		NO_AD_FOUND
	}

	public enum CBClickError {
		URI_INVALID
	}
}
