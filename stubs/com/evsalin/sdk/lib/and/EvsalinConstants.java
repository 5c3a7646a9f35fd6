/*
 * Stand-in for the Evsalin ad SDK's settings (com.evsalin.sdk.lib.and). No ad server is reached,
 * so the timeout is only kept.
 */
package com.evsalin.sdk.lib.and;

public class EvsalinConstants {

	/** Milliseconds an ad request may take; one setting for every view of the process. */
	public static int CONNECTION_TIMEOUT = 30000;
}
