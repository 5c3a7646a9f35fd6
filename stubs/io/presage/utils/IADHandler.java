/*
 * Stand-in for the Presage (Ogury) SDK's ad handler (io.presage.utils): the answers to adToServe.
 */
package io.presage.utils;

public interface IADHandler {

	void onAdClosed();

	void onAdFound();

	void onAdNotFound();
}
