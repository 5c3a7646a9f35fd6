/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android.game): a game (a
 * leaderboard) as a call answers it, with the scores the call selected.
 */
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.MetaResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class Game {

	final String name;
	public ArrayList<Score> scoreList = new ArrayList<Score>();

	Game(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Score> getScoreList() {
		return scoreList;
	}

	public static class Score {

		final String userName;
		BigDecimal value;
		final Date createdOn;
		final String scoreId;
		String rank = null;
		/** The stored document (db/collection and text), if one was attached when saved. */
		String docKey = null;
		String doc = null;
		ArrayList<MetaResponse.JSONDocument> jsonDocList = new ArrayList<MetaResponse.JSONDocument>();

		Score(String userName, BigDecimal value, Date createdOn, String scoreId) {
			this.userName = userName;
			this.value = value;
			this.createdOn = createdOn;
			this.scoreId = scoreId;
		}

		public String getUserName() {
			return userName;
		}

		public BigDecimal getValue() {
			return value;
		}

		public Date getCreatedOn() {
			return createdOn;
		}

		public String getScoreId() {
			return scoreId;
		}

		public String getRank() {
			return rank;
		}

		public ArrayList<MetaResponse.JSONDocument> getJsonDocList() {
			return jsonDocList;
		}
	}
}
