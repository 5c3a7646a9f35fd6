/*
 * Stand-in for the Pokkt SDK's video gratification answer (com.app.pokktsdk.model).
 */
package com.app.pokktsdk.model;

public class VideoResponse {

	private final String mCoins;
	private final String mCoinStatus;
	private final String mTransactionId;

	public VideoResponse(String coins, String coinStatus, String transactionId) {
		mCoins = coins;
		mCoinStatus = coinStatus;
		mTransactionId = transactionId;
	}

	public String getCoins() {
		return mCoins;
	}

	/** "1" when the coins were granted. */
	public String getCoinStatus() {
		return mCoinStatus;
	}

	public String getTransactionId() {
		return mTransactionId;
	}
}
