/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android.game): scores of
 * the in-memory boards held by GameService. A document given by addJSONObject is stored with the
 * next saved score (in App42API's db and the given collection); setQuery makes the next ranking
 * read carry each score's document of that collection. Answers reach the callback posted on the UI
 * thread.
 */
package com.shephertz.app42.paas.sdk.android.game;

import com.facebook.StandInGraph;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.MetaResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScoreBoardService {

	private String docKey = null;
	private JSONObject doc = null;
	private String queryKey = null;

	public void addJSONObject(String collectionName, JSONObject json) {
		docKey = App42API.getDbName() + "/" + collectionName;
		doc = json;
	}

	/** query: only null (no filter) is used. */
	public void setQuery(String collectionName, Object query) {
		queryKey = App42API.getDbName() + "/" + collectionName;
	}

	public void saveUserScore(String gameName, String userName, BigDecimal gameScore, App42CallBack callBack) {
		Game game = GameService.games.get(gameName);
		if (game == null) {
			GameService.deliver(callBack, GameService.noGame(gameName));
		} else {
			Game.Score score = new Game.Score(userName, gameScore, new Date(), "score" + ++GameService.lastId);
			if (doc != null) {
				score.docKey = docKey;
				score.doc = doc.toString();
			}
			game.scoreList.add(score);
			Game result = new Game(gameName);
			result.scoreList.add(copy(score, null, docKey));
			GameService.deliver(callBack, result);
		}
		doc = null;
	}

	public void getTopNRankers(String gameName, int max, App42CallBack callBack) {
		rankers(gameName, null, max, callBack);
	}

	public void getTopNRankersByGroup(String gameName, ArrayList<String> userList, App42CallBack callBack) {
		rankers(gameName, userList, Integer.MAX_VALUE, callBack);
	}

	/** The token's Facebook user and that user's friends, from the Facebook stand-in's graph. */
	public void getTopNRankersFromFacebook(String gameName, String fbAccessToken, int max, App42CallBack callBack) {
		List<String> users = StandInGraph.userAndFriends(fbAccessToken);
		if (users == null) {
			queryKey = null;
			GameService.deliver(callBack, new App42Exception("Invalid Facebook access token.", 400, 1400));
		} else {
			rankers(gameName, users, max, callBack);
		}
	}

	/** The user's best score, its rank among every player's best as text. */
	public void getUserRanking(String gameName, String userName, App42CallBack callBack) {
		Game game = GameService.games.get(gameName);
		if (game == null) {
			GameService.deliver(callBack, GameService.noGame(gameName));
			return;
		}
		List<Game.Score> best = best(game, null);
		for (int i = 0; i < best.size(); i++) {
			if (best.get(i).userName.equals(userName)) {
				Game result = new Game(gameName);
				result.scoreList.add(copy(best.get(i), String.valueOf(i + 1), null));
				GameService.deliver(callBack, result);
				return;
			}
		}
		GameService.deliver(callBack, new App42Exception("Scores for the user '" + userName + "' do not exist.", 404, 3004));
	}

	public void editScoreValueById(String scoreId, BigDecimal gameScore, App42CallBack callBack) {
		for (Game game : GameService.games.values()) {
			for (Game.Score score : game.scoreList) {
				if (score.scoreId.equals(scoreId)) {
					score.value = gameScore;
					Game result = new Game(game.name);
					result.scoreList.add(copy(score, null, null));
					GameService.deliver(callBack, result);
					return;
				}
			}
		}
		GameService.deliver(callBack, new App42Exception("Score with the id '" + scoreId + "' does not exist.", 404, 3005));
	}

	/** Each user's best score (of the given users, or all), best first, at most max. */
	private void rankers(String gameName, Collection<String> users, int max, App42CallBack callBack) {
		String query = queryKey;
		queryKey = null;
		Game game = GameService.games.get(gameName);
		if (game == null) {
			GameService.deliver(callBack, GameService.noGame(gameName));
			return;
		}
		List<Game.Score> best = best(game, users);
		if (best.isEmpty()) {
			GameService.deliver(callBack, new App42Exception("No scores for the game '" + gameName + "'.", 404, 3003));
			return;
		}
		Game result = new Game(gameName);
		for (int i = 0; i < best.size() && i < max; i++) {
			result.scoreList.add(copy(best.get(i), String.valueOf(i + 1), query));
		}
		GameService.deliver(callBack, result);
	}

	private static List<Game.Score> best(Game game, Collection<String> users) {
		Map<String, Game.Score> best = new LinkedHashMap<String, Game.Score>();
		for (Game.Score score : game.scoreList) {
			Game.Score old = best.get(score.userName);
			if ((users == null || users.contains(score.userName))
					&& (old == null || score.value.compareTo(old.value) > 0)) {
				best.put(score.userName, score);
			}
		}
		List<Game.Score> list = new ArrayList<Game.Score>(best.values());
		Collections.sort(list, new Comparator<Game.Score>() {
			public int compare(Game.Score lhs, Game.Score rhs) {
				return rhs.value.compareTo(lhs.value);
			}
		});
		return list;
	}

	/** A copy for an answer, carrying the stored document when it is in the queried collection. */
	private static Game.Score copy(Game.Score score, String rank, String query) {
		Game.Score copy = new Game.Score(score.userName, score.value, score.createdOn, score.scoreId);
		copy.rank = rank;
		if (score.doc != null && score.docKey.equals(query)) {
			copy.jsonDocList.add(new MetaResponse.JSONDocument(score.doc));
		}
		return copy;
	}
}
