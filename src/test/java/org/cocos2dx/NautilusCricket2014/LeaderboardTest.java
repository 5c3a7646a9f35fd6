/*
 * Checks the quiz leaderboard that checkForLogin opens with HANDLE_QUIZ, against App42's game and
 * score-board services, starting after FacebookTest.startGame's resets. Other players' scores are
 * saved straight to the service, each with a JSON document giving the display name. Ravi then
 * signs in, submits scores and reopens the scene, and the test reads the global and friends boards
 * that FacebookWrapper filled in. Answer captures what an asynchronous App42 call passed back, a
 * response or an exception.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class LeaderboardTest {

	private static final String BOARD = "quiz_leaderboard";
	private static final String SCENE = "nativeSwitchQuizLevelSelectionScene";

	// value keeps whichever callback came last. Tests idle the main looper before reading it, and
	// it stays null if no callback ran.
	static class Answer implements App42CallBack {
		Object value;

		public void onSuccess(Object response) {
			value = response;
		}

		public void onException(Exception ex) {
			value = ex;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Each test has Ravi (id 1) and friends 2 to 5 in the graph, but nobody signed in.
		FacebookTest.startGame();
		FacebookTest.fillGraph();
	}

	/** A score that another player's game saved, with its name document. */
	private static void saveOther(String user, int score, String doc) throws Exception {
		ScoreBoardService other = App42API.buildScoreBoardService();
		// The database name and the name document are set before saveUserScore, so the document is
		// saved together with that score.
		App42API.setDbName("quizleaderboarddb");
		other.addJSONObject("quiz_leaderboard_coll_name", new JSONObject(doc));
		other.saveUserScore(BOARD, user, new BigDecimal(score), new Answer());
	}

	@Test
	public void quizSceneCreatesAMissingBoardAndShowsNoScore() throws Exception {
		// No board exists: the scene still opens once, with zero ranks and sizes and an empty
		// score string, and the board is then found by name.
		FacebookTest.login("", NautilusCricket2014.HANDLE_QUIZ);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		assertEquals(0, fb.getmQuizAllTimeGlobalRank());
		assertEquals("", fb.getmQuizAllTimeScore());
		assertEquals(0, fb.getmQuizAllTimeFBRank());
		assertEquals(0, fb.getmQuizAllTimeGlobalTotalSize());
		assertEquals(1, ShadowNatives.count(SCENE));
		Answer board = new Answer();
		App42API.buildGameService().getGameByName(BOARD, board);
		GameTesting.idle();
		assertEquals(BOARD, ((Game) board.value).getName());
	}

	@Test
	public void submittedScoresShowOnBothBoardsWithNamesAndRanks() throws Exception {
		App42API.buildGameService().createGame(BOARD, "quiz", new Answer());
		saveOther("9", 500, "{\"name\":\"Stranger\"}");
		saveOther("3", 300, "{\"name\":\"Amit\"}");
		// Zed's document uses "nick" instead of "name".
		saveOther("2", 100, "{\"nick\":\"Zed\"}");
		FacebookTest.login("", NautilusCricket2014.HANDLE_QUIZ);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		// 200 and then 150 are submitted, but the board shows 200, so the lower later score does
		// not replace it.
		fb.submitScore(200);
		fb.submitScore(150);
		GameTesting.idle();
		NautilusCricket2014.checkForLogin("", NautilusCricket2014.HANDLE_QUIZ);
		GameTesting.idle();
		assertEquals(2, ShadowNatives.count(SCENE));
		// Rank 3, behind Stranger's 500 and Amit's 300.
		assertEquals(3, fb.getmQuizAllTimeGlobalRank());
		assertEquals("200", fb.getmQuizAllTimeScore());
		// Zed's document has no name: his row is left out and the rows close up
		assertEquals(3, fb.getmQuizAllTimeGlobalTotalSize());
		// Four slots for three named rows; the trailing slot stays null.
		assertArrayEquals(new String[] { "Stranger", "Amit", "Ravi", null }, fb.getmQuizAllTimeGlobalFriends());
		assertArrayEquals(new String[] { "500", "300", "200", null }, fb.getmQuizAllTimeGlobalScores());
		assertArrayEquals(new String[] { "9", "3", "1", null }, fb.getmQuizAllTimeGlobalIDs());
		// friends board: Ravi and his friends only
		assertEquals(2, fb.getmQuizAllTimeFBTotalSize());
		assertArrayEquals(new String[] { "Amit", "Ravi", null }, fb.getmQuizAllTimeFBFriends());
		assertArrayEquals(new String[] { "300", "200", null }, fb.getmQuizAllTimeFBScores());
		assertArrayEquals(new String[] { "3", "1", null }, fb.getmQuizAllTimeFBIDs());
		assertEquals(2, fb.getmQuizAllTimeFBRank());
	}

	@Test
	public void submitScoreWithNobodySignedInSendsNothing() throws Exception {
		App42API.buildGameService().createGame(BOARD, "quiz", new Answer());
		// The board exists, but with nobody signed in no score is stored, so the top-rankers query
		// returns an App42Exception.
		FacebookWrapper.getInstance().submitScore(100);
		Answer top = new Answer();
		App42API.buildScoreBoardService().getTopNRankers(BOARD, 10, top);
		GameTesting.idle();
		assertTrue(top.value instanceof App42Exception);
	}
}
