/*
 * Stand-in for the Pokkt SDK's coin answers listener (com.app.pokktsdk).
 */
package com.app.pokktsdk;

public interface CoinResponseListener {
	void earnedCoins(int coins);

	void earnedCoins(int coins, String transactionId);

	void requestFailed(String reason);
}
