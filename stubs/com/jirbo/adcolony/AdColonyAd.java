/*
 * Stand-in for the AdColony SDK's ad (com.jirbo.adcolony.AdColonyAd): tells whether it was shown.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

	boolean shown = false;

	public boolean shown() {
		return shown;
	}
}
