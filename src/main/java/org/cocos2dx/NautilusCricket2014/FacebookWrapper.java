/*
 * Connects the game's native code to the Facebook SDK and to App42 leaderboards through one shared
 * instance that getInstance creates. One flow loads the user's profile, friend list and
 * app-request inbox, then switches to the native profile scene. A second flow reads the user's
 * all-time rank and score, then loads the global and friends top lists in parallel, and switches
 * to the quiz scene once both callbacks have set their flag. A third sends invitation, thank-you
 * and gift requests through a request dialog, up to 40 recipients per dialog, and chains the
 * batches from the dialog's completion callback. Facebook work is posted to the UI thread and
 * native scene calls to the GL thread.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.MetaResponse;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.GameService;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

	/**
	 * Shared instance, created on the first getInstance call, which also stores the host activity
	 * and builds both App42 services on it.
	 */
	private static FacebookWrapper mInstance = null;
	/**
	 * Host activity, taken from the activity's static field when the instance is first built; it
	 * must be set by then, because every UI post, GL post and toast goes through it.
	 */
	private static NautilusCricket2014 pInstance = null;
	/**
	 * Current user's Facebook id, set by loadUserProfile; it is also the App42 user name that rank
	 * lookups search for.
	 */
	String mID;
	String mUserName = "";
	/**
	 * The friend arrays currently shown, which searchListViewWithText may replace with a filtered
	 * subset.
	 */
	String[] mFriendsName = null;
	String[] mFriendsIds = null;
	/**
	 * Full friend list from the last loadFBFriends; reloadData restores from it, and
	 * sendRequest(int[], int, int) maps the caller's indices through its ids.
	 */
	String[] mUnchangedFriendsIds = null;
	String[] mUnchangedFriendsNames = null;
	/**
	 * Friends-leaderboard rows, kept as parallel arrays indexed alike; the total size counts rows
	 * believed usable, so trailing slots may stay null.
	 */
	private String[] mQuizAllTimeFBFriends = null;
	private String[] mQuizAllTimeFBScores = null;
	private String[] mQuizAllTimeFBIDs = null;
	private int mQuizAllTimeFBTotalSize = 0;
	private String[] mQuizAllTimeGlobalFriends = null;
	private String[] mQuizAllTimeGlobalScores = null;
	private String[] mQuizAllTimeGlobalIDs = null;
	private int mQuizAllTimeGlobalTotalSize = 0;
	/**
	 * Join flags: each leaderboard callback sets its own flag, whether it succeeds or fails, and
	 * the scene switches only when both are set.
	 */
	private boolean mGlobalFrdsLoaded = false;
	private boolean mFBFrdsLoaded = false;
	/**
	 * Set while a thank-you reply is pending, so that the dialog completion deletes the answered
	 * request instead of treating the reply as an invitation or a gift.
	 */
	private boolean acceptRequest = false;
	/**
	 * Arms one coin payout, which the next delete to complete uses up.
	 */
	private boolean giftUser = false;
	/**
	 * Scratch collections for getRequestIds; each set holds sender ids so that only one request
	 * per sender and per kind becomes a row.
	 */
	Set<String> requestIDSet = null;
	List<String> requestIDList = null;
	List<String> requestNameList = null;
	List<String> requestFbIDList = null;
	Set<String> acceptIDSet = null;
	List<String> acceptIDList = null;
	List<String> acceptNameList = null;
	List<String> acceptFbIDList = null;
	int totalFriends = 0;
	private int mQuizAllTimeGlobalRank = 0;
	private int mQuizAllTimeFBRank = 0;
	private String mQuizAllTimeScore = "";

	/**
	 * Comma-separated recipient ids that go into the dialog's "to" parameter, with the message
	 * text beside them; deleteID is the request that a successful thank-you reply deletes.
	 */
	private String toString = "";
	private String sendMsg = "";
	private String deleteID = "";

	/**
	 * Inbox rows as parallel arrays: sender name, sender id, request id and status, where 1 marks
	 * an invitation and 0 any other message.
	 */
	private String[] mFBRequestFriendsName = null;
	private String[] mFBRequestFriendsIDs = null;
	private String[] mFBRequestIDs = null;
	private int[] mFBRequestStatus = null;

	/**
	 * mTotalMsg is the number of inbox rows; mTotalRequest is the number of recipients in the
	 * current dialog batch.
	 */
	private int mTotalMsg = 0;
	private int mTotalRequest = 0;
	/**
	 * Number of players fetched for each top list.
	 */
	public static int QUIZ_MAX_PLAYER = 10;
	private GameService gameService = null;
	private ScoreBoardService scoreBoardService = null;
	private List<GraphUser> mFriendsDetails = null;

	private String TAG = "FacebookWrapper";
	private final String LEADERBOARD_QUIZ = "quiz_leaderboard";
	private final String LEADERBOARD_DB = "quizleaderboarddb";
	private final String LEADERBOARD_COLLECTION = "quiz_leaderboard_coll_name";
	/**
	 * Largest number of recipients placed in one request dialog.
	 */
	private final int MAX_REQUEST = 40;
	/**
	 * Batch state for a multi-dialog invite: the chosen friend indices, their count, the next
	 * position to send, whether more batches remain, and whether the next batch call should open
	 * its dialog at once.
	 */
	private int[] sendRequestIds = null;
	private int maxSendRequests = 0;
	private int requestIndex = 0;
	private boolean isRequestMulti = false;
	private boolean explictRequest = false;

	/**
	 * Lazily creates the instance; code outside should use this instead of the public constructor
	 * so that pInstance and the App42 services are set.
	 */
	public static FacebookWrapper getInstance() {

		if (mInstance == null) {
			mInstance = new FacebookWrapper();
			pInstance = NautilusCricket2014.pInstance;
			mInstance.gameService = App42API.buildGameService();
			mInstance.scoreBoardService = App42API.buildScoreBoardService();

		}
		return mInstance;
	}

	/**
	 * The index refers to the inbox arrays from the last getRequestIds; giftUser is set so that a
	 * successful delete pays the coins.
	 */
	public void deleteRequest(int index) {
		String id = mFBRequestIDs[index];
		Log.d("NautilusCricket2014", "deleteRequest::" + id);
		giftUser = true;
		deleteRequest(id);
	}

	/**
	 * Replies to inbox row index with a thank-you to that sender. sendRequest() opens the dialog
	 * only after a 1.5 s timer, so deleteID, assigned after the call, is already in place when the
	 * dialog completion reads it.
	 */
	public void sendRequest(int index) {
		requestIndex = 0;
		mTotalRequest = 0;
		String id = mFBRequestFriendsIDs[index];
		toString = id + ",";
		sendMsg = "Thanks for refering me..!";
		acceptRequest = true;
		giftUser = true;
		sendRequest();
		deleteID = mFBRequestIDs[index];
	}

	/**
	 * Profile and friend loads are asynchronous and are not awaited. If the native side reports a
	 * pending accept, invitation requests are first cleared through deleteUnWantedRequests, which
	 * then loads the inbox itself; otherwise the inbox is loaded directly.
	 */
	public void loadFBDetails() {
		if (mUserName.equalsIgnoreCase("")) {
			loadUserProfile();
		}
		if (mFriendsName == null) {
			loadFBFriends();
		}

		if (nativeAcceptFBRequest()) {
			deleteUnWantedRequests();
		} else {
			getRequestIds("/me/apprequests");
		}
	}

	/**
	 * checkForLeaderboard, getMyAllTimeScore and getFBRank are all asynchronous and run without
	 * waiting for each other.
	 */
	public void loadLeaderboardDetails() {
		Log.d("NautilusCricket2014", "loading leader board");
		if (mUserName.equalsIgnoreCase("")) {
			loadUserProfile();
		}

		checkForLeaderboard();
		// Cleared so that getFBRank does not take the previous load's global rank for this one
		setmQuizAllTimeGlobalRank(0);
		getMyAllTimeScore();
		getFBRank();
	}

	/**
	 * A global rank of 1 must also be rank 1 among friends, so no request is made. This applies
	 * only if getMyAllTimeScore's callback has already stored the rank. Otherwise the friend ids
	 * are fetched once and cached in userList, which loadFBFriends also fills; if the fetch
	 * returns no list, userList stays null and the rank becomes 0.
	 */
	public void getFBRank() {
		if (mQuizAllTimeGlobalRank == 1) {
			setmQuizAllTimeFBRank(1);
		} else if (userList == null) {
			pInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Request.newMyFriendsRequest(Session.getActiveSession(),
							new Request.GraphUserListCallback() {

								@Override
								public void onCompleted(List<GraphUser> users,
										Response response) {
									if (users != null) {

										int size = users.size();
										userList = new ArrayList<String>(size);
										for (int i = 0; i < users.size(); i++) {
											GraphUser user = users.get(i);
											userList.add(user.getId());
										}
									}
									getFBAllTimeRank(userList);

								}
							}).executeAsync();
				}
			});

		} else {
			getFBAllTimeRank(userList);
		}
	}

	/**
	 * Friend ids used as the App42 group for the friends rank; getFBAllTimeRank appends the user's
	 * own id to this same list.
	 */
	ArrayList<String> userList = null;

	/**
	 * The friends rank is the 1-based position of mID in the returned ordered list. If mID is
	 * third, the rank becomes 3. An empty list sets 0, and a list without mID leaves the previous
	 * rank as it was.
	 */
	private void getFBAllTimeRank(ArrayList<String> list) {
		if (list != null) {
			list.add(mID);
			scoreBoardService.getTopNRankersByGroup(LEADERBOARD_QUIZ, list,
					new App42CallBack() {
						public void onSuccess(Object response) {

							Game game = (Game) response;
							Log.d(TAG, "i came here...." + response);
							int size = game.scoreList.size();
							if (size > 0) {
								for (int i = 0; i < size; i++) {
									if (game.getScoreList().get(i)
											.getUserName()
											.equalsIgnoreCase(mID)) {

										setmQuizAllTimeFBRank(i + 1);
										break;
									}
								}
							} else {
								setmQuizAllTimeFBRank(0);
							}
						}

						public void onException(Exception ex) {

							// The failure handler expects App42's exception type here.
							App42Exception e = (App42Exception) ex;

							int status = e.getAppErrorCode();
							Log.d(TAG, "i came here...2" + status);
							setmQuizAllTimeFBRank(0);
						}
					});
		} else {
			setmQuizAllTimeFBRank(0);
		}
	}

	/**
	 * Overwrites the score with the given id with the fixed value 10 and prints every entry that
	 * comes back.
	 */
	private void changeScoreValue(String scoreId) {
		Log.d(TAG, "changeScoreValue" + scoreId);
		BigDecimal gameScore = new BigDecimal(10);
		scoreBoardService.editScoreValueById(scoreId, gameScore,
				new App42CallBack() {

					public void onSuccess(Object response) {
						Game game = (Game) response;
						System.out.println("Game Name is : "
								+ game.getName());
						for (int i = 0; i < game.getScoreList().size(); i++) {
							System.out
									.println("userName is : "
											+ game.getScoreList().get(i)
													.getUserName());
							System.out
									.println("score is : "
											+ game.getScoreList().get(i)
													.getValue());
							System.out
									.println("Created On is  :"
											+ game.getScoreList().get(i)
													.getCreatedOn());
							System.out
									.println("scoreId is : "
											+ game.getScoreList().get(i)
													.getScoreId());
						}

					}

					@Override
					public void onException(Exception ex) {
						Log.d(TAG, "changeScoreValue::" + ex.getMessage());
					}

				});
	}

	/**
	 * Any failure to find the quiz game is taken as "not created" and leads to a create call.
	 * Callers do not wait for either step.
	 */
	private void checkForLeaderboard() {

		gameService
				.getGameByName(LEADERBOARD_QUIZ, new App42CallBack() {

					@Override
					public void onSuccess(Object response) {
						Log.d(TAG, "getting success");
					}

					@Override
					public void onException(Exception ex) {
						Log.d(TAG, "getting onException");
						// create Leader board
						gameService.createGame(LEADERBOARD_QUIZ,
								"creating leaderboard", new App42CallBack() {

									@Override
									public void onSuccess(Object response) {
										Log.d(TAG, "Leader BoardCreated");
									}

									@Override
									public void onException(Exception ex) {
										Log.d(TAG, "Leader Creation Error ..!");
									}
								});
					}
				});
	}

	/**
	 * Takes rank and score from the first entry returned for mID, then starts both top-list loads.
	 * A failure starts them too, with rank 0 and an empty score. A success with no entries starts
	 * neither load, so the quiz scene is not reached from that load.
	 */
	private void getMyAllTimeScore() {
		scoreBoardService.getUserRanking(LEADERBOARD_QUIZ, mID,
				new App42CallBack() {

					public void onSuccess(Object response) {

						Game game = (Game) response;

						if (game.scoreList.size() > 0) {
							setmQuizAllTimeGlobalRank(Integer.parseInt(game.scoreList
									.get(0).getRank()));
							setmQuizAllTimeScore(""
									+ game.scoreList.get(0).getValue());
							getAllTimeGlobalLeaderBoardDetails();
							getAllTimeFriendLeaderBoardDetails();
						}
					}

					public void onException(Exception ex) {
						setmQuizAllTimeGlobalRank(0);
						setmQuizAllTimeScore("");
						getAllTimeGlobalLeaderBoardDetails();
						getAllTimeFriendLeaderBoardDetails();
					}
				});
	}

	/**
	 * Fetches the inbox, deletes each request whose message is the invitation text, and then
	 * builds the inbox rows through getRequestIds. On a request error, or with no graph object,
	 * getRequestIds is not called and the profile scene is not switched from here.
	 */
	public void deleteUnWantedRequests() {
		Log.d(TAG, "deleteUnWantedRequests" + nativeAcceptFBRequest());

		pInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();

				Request requestsRequest = new Request(session,
						"/me/apprequests", null, HttpMethod.GET,
						new Request.Callback() {
							public void onCompleted(Response response) {
								FacebookRequestError error = response.getError();
								GraphObject graphObject = response
										.getGraphObject();
								if (error == null && graphObject != null) {
									JSONObject obj = graphObject
											.getInnerJSONObject();

									try {
										JSONArray data = obj.getJSONArray(
												"data");
										int length = data.length();

										for (int i = 0; i < length; i++) {
											JSONObject json = (JSONObject) data
													.get(i);
											String request = json
													.optString("message");
											// The message text is the only thing that marks a
											// request as an invitation; sendRequest(int[], int,
											// int) uses the same text.
											if (request
													.equalsIgnoreCase("Check out this game!")) {
												String id = json
														.getString("id");

												Log.d(TAG, "I came here..!");
												deleteRequest(id);

											}
										}
									} catch (Exception e) {
										Log.d(TAG, "" + e);
									}

									// Called after the loop even if parsing threw part way, so the
									// inbox is still rebuilt.
									getRequestIds("/me/apprequests");
								}
							}

						});
				requestsRequest.executeAsync();

			}

		});
	}

	/**
	 * Reads each score's attached JSON document for a name, takes the id from the score's user
	 * name, and caches that player's 50x50 Graph picture under the id.
	 */
	private void parseApp42Response(Object object, String[] friends,
			String[] ids, String[] scores, int totalSize) {
		Game game = (Game) object;
		int size = game.getScoreList().size();
		scores = new String[size];
		friends = new String[size];
		ids = new String[size];
		ImageUtilities imgUtils = new ImageUtilities(pInstance);
		for (int i = 0; i < size; i++) {
			int length = game.getScoreList().get(i).getJsonDocList().size();
			if (length > 0) {
				MetaResponse.JSONDocument doc = game.getScoreList().get(i).getJsonDocList()
						.get(i);

				String jsonDoc = doc.getJsonDoc();
				Log.d(TAG, "jsonDoc is : " + jsonDoc);
				JSONObject obj;
				try {
					obj = new JSONObject(jsonDoc);

					friends[i] = obj.getString("name");
					ids[i] = "" + game.getScoreList().get(i).getValue();
					ids[i] = game.getScoreList().get(i).getUserName();
					String imgUrl = "https://graph.facebook.com/"
							+ ids[i]
							+ "/picture?width=50&height=50";
					imgUtils.cacheImage(imgUrl, ids[i], false);
					Log.d(TAG, "" + obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Sends a Graph DELETE for one request id. The request is built on the caller's thread and
	 * executed as a one-item batch on the UI thread.
	 */
	private void deleteRequest(String inRequestId) {
		final Request deleteRequest = new Request(Session.getActiveSession(),
				inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// The first delete to complete while giftUser is set pays the gift and
						// clears the flag, so each flagged delete pays once. A failed delete
						// clears it without paying.
						if (response.getError() != null) {
							giftUser = false;
						}
						if (giftUser) {
							pInstance.toastMsg("You got 1000 coins..!!");
							nativegiftRuns4rAppAcceptRecieve();
							updateCoins();
							giftUser = false;
						}
					}
				});

		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Request.executeBatchAsync(deleteRequest);
			}

		});
	}

	/**
	 * Posts the native coin refresh to the GL thread, where this class also runs its other native
	 * scene calls.
	 */
	private void updateCoins() {
		pInstance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeUpdateScore();
			}
		});
	}

	public native void nativeUpdateScore();

	/**
	 * Selects the database and collection that submitScore writes to, so that each returned score
	 * carries the JSON document holding the player's name. Then asks App42 for the top players
	 * among the user's Facebook friends, using the session's access token.
	 */
	private void getAllTimeFriendLeaderBoardDetails() {
		Session session = Session.getActiveSession();

		App42API.setDbName(LEADERBOARD_DB);

		scoreBoardService.setQuery(LEADERBOARD_COLLECTION, null);
		scoreBoardService.getTopNRankersFromFacebook(LEADERBOARD_QUIZ,
				session.getAccessToken(), QUIZ_MAX_PLAYER, new App42CallBack() {
					public void onSuccess(Object response) {
						Game game = (Game) response;
						int size = game.getScoreList().size();
						setmQuizAllTimeFBTotalSize(size);
						setmQuizAllTimeFBFriends(null);
						setmQuizAllTimeFBIDs(null);
						setmQuizAllTimeFBScores(null);
						// The arrays are sized to the raw count. A row with no document leaves a
						// null slot but is still counted, and a row with unreadable JSON lowers
						// the count. For example, 10 scores with one missing document and one bad
						// document fill slots 0 to 7 and give a total size of 9.
						setmQuizAllTimeFBFriends(new String[getmQuizAllTimeFBTotalSize()]);
						setmQuizAllTimeFBScores(new String[getmQuizAllTimeFBTotalSize()]);
						setmQuizAllTimeFBIDs(new String[getmQuizAllTimeFBTotalSize()]);
						ImageUtilities imgUtils = new ImageUtilities(pInstance);
						int index = 0;
						for (int i = 0; i < game.getScoreList().size(); i++) {
							Log.d(TAG, "userName is : "
									+ game.getScoreList().get(i).getUserName());
							Log.d(TAG, "score is : "
									+ game.getScoreList().get(i).getValue());
							int length = game.getScoreList().get(i)
									.getJsonDocList().size();
							Log.d(TAG, "size is : " + length);
							Log.d(TAG, "scoreId is : "
									+ game.getScoreList().get(i).getScoreId());
							if (length > 0) {
								MetaResponse.JSONDocument doc = game.getScoreList().get(i)
										.getJsonDocList().get(0);
								String name = null;
								try {
									String jsonDoc = doc.getJsonDoc();
									Log.d(TAG, "jsonDoc is : " + jsonDoc);
									JSONObject obj = new JSONObject(jsonDoc);

									name = obj.getString("name");

									Log.d(TAG, "" + obj);
								} catch (JSONException e) {
									Log.d(TAG, "his score is ::"
											+ game.getScoreList().get(i)
													.getValue());
									setmQuizAllTimeFBTotalSize(getmQuizAllTimeFBTotalSize() - 1);
									e.printStackTrace();
								}

								if (name != null) {
									getmQuizAllTimeFBFriends()[index] = name;
									getmQuizAllTimeFBScores()[index] = ""
											+ game.getScoreList().get(i)
													.getValue();
									getmQuizAllTimeFBIDs()[index] = game
											.getScoreList().get(i).getUserName();

									String imgUrl = "https://graph.facebook.com/"
											+ getmQuizAllTimeFBIDs()[index]
											+ "/picture?width=50&height=50";
									imgUtils.cacheImage(imgUrl,
											getmQuizAllTimeFBIDs()[index], false);
									index++;
								}
							}
						}
						// The last of the two leaderboard callbacks to finish triggers the scene
						// switch.
						mFBFrdsLoaded = true;
						if (mGlobalFrdsLoaded && mFBFrdsLoaded) {
							switchQuizScene();
						}

					}

					// A failure still sets the flag so the scene can switch; the friends arrays
					// keep their earlier contents.
					public void onException(Exception ex) {
						mFBFrdsLoaded = true;
						if (mGlobalFrdsLoaded && mFBFrdsLoaded) {
							switchQuizScene();
						}
					}
				});
	}

	/**
	 * Same steps as the friends list, but over all players. A score whose document is not valid
	 * JSON also has that document removed from the response, and the count drops by one. Six
	 * scores with one bad document fill slots 0 to 4 and report 5.
	 */
	private void getAllTimeGlobalLeaderBoardDetails() {
		App42API.setDbName(LEADERBOARD_DB);

		scoreBoardService.setQuery(LEADERBOARD_COLLECTION, null);
		scoreBoardService.getTopNRankers(LEADERBOARD_QUIZ, QUIZ_MAX_PLAYER,
				new App42CallBack() {
					public void onSuccess(Object response) {
						Game game = (Game) response;
						Log.d(TAG,
								"orginal size is : " + game.getScoreList().size());
						int size = game.getScoreList().size();
						setmQuizAllTimeGlobalTotalSize(size);
						setmQuizAllTimeGlobalFriends(null);
						setmQuizAllTimeGlobalScores(null);
						setmQuizAllTimeGlobalIDs(null);
						setmQuizAllTimeGlobalFriends(new String[getmQuizAllTimeGlobalTotalSize()]);
						setmQuizAllTimeGlobalScores(new String[getmQuizAllTimeGlobalTotalSize()]);
						setmQuizAllTimeGlobalIDs(new String[getmQuizAllTimeGlobalTotalSize()]);
						ImageUtilities imgUtils = new ImageUtilities(pInstance);
						int index = 0;
						for (int i = 0; i < game.getScoreList().size(); i++) {
							Log.d(TAG, "userName is : "
									+ game.getScoreList().get(i).getUserName());
							Log.d(TAG, "score is : "
									+ game.getScoreList().get(i).getValue());
							int length = game.getScoreList().get(i)
									.getJsonDocList().size();
							Log.d(TAG, "size is : " + length);
							Log.d(TAG, "scoreId is : "
									+ game.getScoreList().get(i).getScoreId());
							if (length > 0) {
								MetaResponse.JSONDocument doc = game.getScoreList().get(i)
										.getJsonDocList().get(0);
								String name = null;
								try {
									String jsonDoc = doc.getJsonDoc();
									Log.d(TAG, "jsonDoc is : i:" + i + " "
											+ jsonDoc);
									JSONObject obj = new JSONObject(jsonDoc);

									name = obj.getString("name");

									Log.d(TAG, "" + obj);
								} catch (JSONException e) {
									game.getScoreList().get(i).getJsonDocList()
											.remove(0);
									setmQuizAllTimeGlobalTotalSize(getmQuizAllTimeGlobalTotalSize() - 1);
									e.printStackTrace();
								}
								if (name != null) {
									getmQuizAllTimeGlobalFriends()[index] = name;
									getmQuizAllTimeGlobalScores()[index] = ""
											+ game.getScoreList().get(i)
													.getValue();
									getmQuizAllTimeGlobalIDs()[index] = game
											.getScoreList().get(i).getUserName();
									String imgUrl = "https://graph.facebook.com/"
											+ getmQuizAllTimeGlobalIDs()[index]
											+ "/picture?width=50&height=50";
									imgUtils.cacheImage(imgUrl,
											getmQuizAllTimeGlobalIDs()[index],
											false);
									index++;
								}
							}
						}
						mGlobalFrdsLoaded = true;
						if (mGlobalFrdsLoaded && mFBFrdsLoaded) {
							switchQuizScene();
						}
					}

					public void onException(Exception ex) {
						mGlobalFrdsLoaded = true;
						if (mGlobalFrdsLoaded && mFBFrdsLoaded) {
							switchQuizScene();
						}
					}
				});
	}

	/**
	 * Replaces the shown friend arrays with new ones rather than writing into them, so the full
	 * list in mUnchangedFriendsIds stays whole. An empty query rebuilds the arrays from every
	 * entry in mFriendsDetails.
	 */
	public void searchListViewWithText(String s) {
		Log.d("NautilusCricket2014", "searchListViewWithText::" + s);
		if (s.length() > 0) {
			List<GraphUser> list = searchList(mFriendsDetails, s);
			totalFriends = list.size();
			Log.d("NautilusCricket2014", "size::" + totalFriends);
			mFriendsIds = null;
			mFriendsName = null;
			mFriendsIds = new String[totalFriends];
			mFriendsName = new String[totalFriends];
			for (int i = 0; i < totalFriends; i++) {
				GraphUser user = list.get(i);
				mFriendsName[i] = user.getName();
				mFriendsIds[i] = user.getId();
			}
		}

		else {
			totalFriends = mFriendsDetails.size();
			mFriendsIds = null;
			mFriendsName = null;
			mFriendsIds = new String[totalFriends];
			mFriendsName = new String[totalFriends];
			for (int i = 0; i < totalFriends; i++) {
				GraphUser user = mFriendsDetails.get(i);
				mFriendsName[i] = user.getName();
				mFriendsIds[i] = user.getId();
			}
		}

	}

	/**
	 * Matching is a case-sensitive substring test on the full name: "ann" matches "Joanne" but not
	 * "Anna".
	 */
	private List<GraphUser> searchList(List<GraphUser> listToSearch,
			String value) {

		List<GraphUser> list = new ArrayList<GraphUser>();
		for (GraphUser member : listToSearch) {
			if (member.getName().contains(value))
				list.add(member);
		}
		return list;
	}

	/**
	 * Shows the native profile scene, posted to the GL thread.
	 */
	public void switchProfile() {
		Log.d("NautilusCricket2014", "switchProfile");
		pInstance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeSwitchFBProfileScene();
			}
		});
	}

	public FacebookWrapper() {

	}

	public String getFBUserName() {
		return mUserName;
	}

	public int getTotalFriends() {
		return totalFriends;
	}

	public String[] getFBFriendsNames() {
		Log.d("NautilusCricket2014", "getFBFriendsNames");
		return mFriendsName;
	}

	public String[] getFBFriendsIds() {
		Log.d("NautilusCricket2014", "getFBFriendsIds" + mFriendsIds);
		return mFriendsIds;
	}

	/**
	 * Restores the full friend list. This needs a completed loadFBFriends, because the length is
	 * read from mUnchangedFriendsIds.
	 */
	public void reloadData() {
		mFriendsIds = mUnchangedFriendsIds;
		totalFriends = mFriendsIds.length;
		mFriendsName = mUnchangedFriendsNames;
	}

	/**
	 * Starts an invite to several friends: to holds indices into mUnchangedFriendsIds and maxId is
	 * how many of them to use. With explictRequest false, as it starts out, this call opens no
	 * dialog; it only leaves toString and sendMsg ready for sendRequest(), which shows the dialog
	 * after its delay.
	 */
	public void sendRequest(int[] to, int maxId) {
		mTotalRequest = 0;
		sendRequestIds = to;
		maxSendRequests = maxId;
		requestIndex = 0;
		sendRequest(sendRequestIds, maxSendRequests, 0);
	}

	/**
	 * Builds one batch of at most MAX_REQUEST recipients, starting at requestIndex. The index
	 * argument only sets how many remain. With 95 friends, the batches cover 0–39, 40–79 and
	 * 80–94. Each later batch is started by the dialog completion, which clears isRequestMulti
	 * first so that this method sets it again only if more recipients remain after the batch.
	 */
	public void sendRequest(int[] to, int maxId, int index) {
		toString = "";
		mTotalRequest = maxId - index;
		// At most MAX_REQUEST recipients per dialog; the rest are sent once this batch completes
		if (mTotalRequest > MAX_REQUEST) {
			mTotalRequest = MAX_REQUEST;
			isRequestMulti = true;
		}

		Log.d(TAG, "mTotalRequest::" + mTotalRequest + "," + index);
		for (int i = 0; i < mTotalRequest; i++) {
			int id = to[requestIndex + i];
			toString += mUnchangedFriendsIds[id] + ",";
		}
		// Advancing here lets the completion callback pass requestIndex back as the next start.
		requestIndex += mTotalRequest;
		Log.d(TAG, "mTotalRequest::" + mTotalRequest + ",to::" + toString + "," + explictRequest);
		sendMsg = "Check out this game!";
		// True only when the dialog completion continues a batch chain, so that later batches open
		// their dialog at once; it is cleared so that a fresh invite goes back through
		// sendRequest().
		if(explictRequest)
		{
			Log.d(TAG, "explictRequest");
			showAppRequestsDialog(sendMsg, pInstance, toString, pInstance);
			explictRequest = false;
		}
	}

	/**
	 * Waits 1500 ms on a timer thread, then opens the dialog with the current sendMsg and
	 * toString. The timer is cancelled after this single run, which ends its thread.
	 */
	public void sendRequest() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				showAppRequestsDialog(sendMsg, pInstance, toString, pInstance);
				timer.cancel();
			}
		}, 1500);
	}

	/**
	 * The JSON document with the player's name is attached just before the score is saved, so that
	 * the leaderboard loads can show names; it must be added before saveUserScore for it to go
	 * with that call. With no logged-in user, nothing is sent.
	 */
	public void submitScore(int score) {

		FBUser currentUser = FacebookLogin.getCurrentUser();
		if (currentUser != null) {
			App42API.setDbName(LEADERBOARD_DB);

			final JSONObject json = new JSONObject();

			String name = currentUser.getName();

			try {
				json.put("name", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			scoreBoardService.addJSONObject(LEADERBOARD_COLLECTION, json);
			scoreBoardService.saveUserScore(LEADERBOARD_QUIZ,
					currentUser.getUserID(), new BigDecimal(score),
					new App42CallBack() {

						public void onSuccess(Object response) {

							Log.d(TAG, "score submitted");
							Game game = (Game) response;
							Log.d(TAG,
									"size is : "
											+ game.getScoreList().get(0)
													.getJsonDocList().size());
						}

						public void onException(Exception ex) {
							Log.d(TAG, "score onException" + ex);
							App42Exception e = (App42Exception) ex;

							int status = e.getAppErrorCode();
							Log.d(TAG, "score onException" + status);
						}
					});
		}
	}

	/**
	 * Does nothing when no user is logged in. Otherwise it stores the id and name and caches a
	 * 160x160 profile picture under the id; friend pictures elsewhere use 50x50.
	 */
	public void loadUserProfile() {
		FBUser user = FacebookLogin.getCurrentUser();
		if (user != null) {
			Log.d("NautilusCricket2014", "load User Profile");
			mID = user.getUserID();
			mUserName = chopToFirstName(user.getName());

			ImageUtilities imgUtils = new ImageUtilities(pInstance);
			String imgUrl = "https://graph.facebook.com/" + mID
					+ "/picture?width=160&height=160";
			imgUtils.cacheImage(imgUrl, mID, true);

		}
	}

	public String getProfilePicId() {
		Log.d("NautilusCricket2014", "" + mID);
		return mID;
	}

	/**
	 * Does nothing without an active session. The completion first separates user cancels, which
	 * stay silent, from other errors, which show a toast. A request with an id then goes to the
	 * thank-you reply, an invitation batch, or, for any other message, a gift reward. The cleanup
	 * at the end always clears a pending thank-you reply.
	 */
	public void showAppRequestsDialog(final String message,
			final Activity activity, final String toString, final Context cnt) {

		final Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("to", toString);
		if (Session.getActiveSession() != null) {
			pInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(
							activity, Session.getActiveSession(), params)
							.setOnCompleteListener(
									new WebDialog.OnCompleteListener() {

										@Override
										public void onComplete(Bundle values,
												FacebookException error) {
											if (error != null) {
												if (error instanceof FacebookOperationCanceledException) {
													// cancelled by the user, nothing to report
												} else {
													pInstance
															.toastMsg("Sending Failed , Try Again..!");

												}
											} else {
												final String requestId = values
														.getString("request");
												if (requestId != null) {
													if (acceptRequest) {
														// giftUser is still set from sendRequest(int), so
														// this delete pays the coins when it succeeds.
														nativeSetAcceptRequest();
														acceptRequest = false;
														deleteRequest(deleteID);
													} else if (message
															.equalsIgnoreCase("Check out this game!")) {
														// More recipients remain, so the next batch is built
														// and its dialog opened right away; the success
														// toast waits for the last batch.
														if (isRequestMulti) {
															isRequestMulti = false;
															explictRequest = true;
															sendRequest(
																	sendRequestIds,
																	maxSendRequests,
																	requestIndex);

														}

														else {
															pInstance
																	.toastMsg("Sucessfully Sent Request ");
														}
													} else {
														// Any other successfully sent message counts as a
														// gift: native code grants the reward and the coin
														// display is refreshed.
														nativegiftRuns4rAppAccept();
														updateCoins();
														pInstance
																.toastMsg("Sucessfully Sent Request ");
													}
												}
											}
											// A thank-you reply that was not sent leaves nothing to
											// delete or pay.
											if (acceptRequest) {
												acceptRequest = false;
												giftUser = false;
											}

										}
									}).build();

					try {
						requestsDialog.show();
					} catch (Exception ex) {

					}
				}
			});

		}
	}

	/**
	 * Needs an open session; otherwise nothing is requested. On a non-empty result the friends are
	 * sorted by first character only, and Collections.sort is stable, so friends with the same
	 * first letter keep the order the response gave them. The ids, names, userList and 50x50
	 * pictures are then filled from that order.
	 */
	public void loadFBFriends() {
		Log.d("NautilusCricket2014", "loadFBFriends");
		Bundle params = new Bundle();
		params.putString("fields", "friends.fields(id),friends.fields(name)");

		final Session session = Session.getActiveSession();

		pInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (session.isOpened()) {
					Request getFriendsDetailsRequest = Request
							.newMyFriendsRequest(session,
									new Request.GraphUserListCallback() {

										@Override
										public void onCompleted(
												List<GraphUser> users,
												Response response) {

											if (users != null
													&& users.size() > 0) {

												Collections
														.sort(users,
																new Comparator<GraphUser>() {

																	@Override
																	public int compare(
																			GraphUser lhs,
																			GraphUser rhs) {
																		return lhs
																				.getName()
																				.charAt(
																						0) > rhs
																				.getName()
																				.charAt(
																						0) ? 1
																				: (lhs.getName()
																						.charAt(
																								0) < rhs.getName()
																						.charAt(
																								0) ? -1
																						: 0);
																	}
																});
												mFriendsDetails = users;
												totalFriends = users.size();
												mFriendsIds = new String[totalFriends];
												mFriendsName = new String[totalFriends];
												ImageUtilities imgUtils = new ImageUtilities(
														pInstance);
												userList = new ArrayList<String>(totalFriends);
												for (int i = 0; i < totalFriends; i++) {
													GraphUser user = users.get(i);
													mFriendsName[i] = chopToFirstName(user
															.getName());
													mFriendsIds[i] = user.getId();
													userList.add(user.getId());
													String imgUrl = "https://graph.facebook.com/"
															+ mFriendsIds[i]
															+ "/picture?width=50&height=50";
													imgUtils.cacheImage(imgUrl,
															mFriendsIds[i],
															false);

												}
											}
											// The unchanged fields share the same arrays as the
											// shown ones. If the response was empty or null, they
											// take whatever the shown arrays held before.
											mUnchangedFriendsIds = mFriendsIds;
											mUnchangedFriendsNames = mFriendsName;
										}

									});
					getFriendsDetailsRequest.executeAsync();
				}
			}
		});
	}

	public String[] getmQuizAllTimeFBFriends() {
		return mQuizAllTimeFBFriends;
	}

	public void setmQuizAllTimeFBFriends(String[] mQuizAllTimeFBFriends) {
		this.mQuizAllTimeFBFriends = mQuizAllTimeFBFriends;
	}

	public String[] getmQuizAllTimeFBScores() {
		return mQuizAllTimeFBScores;
	}

	private String chopToFirstName(String name) {
		return name;
	}

	public void setmQuizAllTimeFBScores(String[] mQuizAllTimeFBScores) {
		this.mQuizAllTimeFBScores = mQuizAllTimeFBScores;
	}

	public String[] getmQuizAllTimeFBIDs() {
		return mQuizAllTimeFBIDs;
	}

	public void setmQuizAllTimeFBIDs(String[] mQuizAllTimeFBIDs) {
		this.mQuizAllTimeFBIDs = mQuizAllTimeFBIDs;
	}

	public String[] getmQuizAllTimeGlobalFriends() {
		return mQuizAllTimeGlobalFriends;
	}

	public void setmQuizAllTimeGlobalFriends(String[] mQuizAllTimeGlobalFriends) {
		this.mQuizAllTimeGlobalFriends = mQuizAllTimeGlobalFriends;
	}

	public String[] getmQuizAllTimeGlobalScores() {
		return mQuizAllTimeGlobalScores;
	}

	public void setmQuizAllTimeGlobalScores(String[] mQuizAllTimeGlobalScores) {
		this.mQuizAllTimeGlobalScores = mQuizAllTimeGlobalScores;
	}

	public String[] getmQuizAllTimeGlobalIDs() {
		return mQuizAllTimeGlobalIDs;
	}

	public void setmQuizAllTimeGlobalIDs(String[] mQuizAllTimeGlobalIDs) {
		this.mQuizAllTimeGlobalIDs = mQuizAllTimeGlobalIDs;
	}

	int getmQuizAllTimeFBTotalSize() {
		return mQuizAllTimeFBTotalSize;
	}

	void setmQuizAllTimeFBTotalSize(int mQuizAllTimeFBTotalSize) {
		this.mQuizAllTimeFBTotalSize = mQuizAllTimeFBTotalSize;
	}

	int getmQuizAllTimeGlobalTotalSize() {
		return mQuizAllTimeGlobalTotalSize;
	}

	void setmQuizAllTimeGlobalTotalSize(int mQuizAllTimeGlobalTotalSize) {
		this.mQuizAllTimeGlobalTotalSize = mQuizAllTimeGlobalTotalSize;
	}

	/**
	 * Clears both join flags before switching, so the next leaderboard load again waits for both
	 * callbacks.
	 */
	private void switchQuizScene() {
		mGlobalFrdsLoaded = false;
		mFBFrdsLoaded = false;
		Log.d("NautilusCricket2014", "check Enterd into switchQuizScene");
		pInstance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeSwitchQuizLevelSelectionScene();

			}
		});

	}

	public int getmQuizAllTimeGlobalRank() {
		return mQuizAllTimeGlobalRank;
	}

	public void setmQuizAllTimeGlobalRank(int mQuizAllTimeGlobalRank) {
		this.mQuizAllTimeGlobalRank = mQuizAllTimeGlobalRank;
	}

	public int getmQuizAllTimeFBRank() {
		return mQuizAllTimeFBRank;
	}

	public void setmQuizAllTimeFBRank(int mQuizAllTimeFBRank) {
		Log.d("NautilusCricket2014", "mQuizAllTimeFBRank:" + mQuizAllTimeFBRank);
		this.mQuizAllTimeFBRank = mQuizAllTimeFBRank;
	}

	public String getmQuizAllTimeScore() {
		return mQuizAllTimeScore;
	}

	public void setmQuizAllTimeScore(String mQuizAllTimeScore) {
		this.mQuizAllTimeScore = mQuizAllTimeScore;
	}

	/**
	 * Rebuilds the inbox rows from the request list at url. Requests are split by message text
	 * into invitations and others, and within each kind only the first request per sender is kept;
	 * later ones are deleted on the server. For example, two invitations from A and one thank-you
	 * from B give rows [A with status 1, B with status 0] and delete A's second invitation.
	 */
	private void getRequestIds(final String url) {
		pInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Session session = Session.getActiveSession();

				Request requestsRequest = new Request(session, url, null,
						HttpMethod.GET, new Request.Callback() {
							public void onCompleted(Response response) {

								Log.d("NautilusCricket2014", "getAppRequest:::"
										+ response);
								FacebookRequestError error = response.getError();
								GraphObject graphObject = response
										.getGraphObject();
								if (error == null && graphObject != null) {
									JSONObject obj = graphObject
											.getInnerJSONObject();

									try {
										JSONArray data = obj.getJSONArray(
												"data");
										Log.d("NautilusCricket2014", "data::"
												+ data);

										int length = data.length();
										Log.d("NautilusCricket2014", "length::"
												+ getmTotalMsg());

										requestIDSet = new HashSet<String>();
										requestIDList = new ArrayList<String>();
										requestNameList = new ArrayList<String>();
										requestFbIDList = new ArrayList<String>();
										acceptIDSet = new HashSet<String>();
										acceptIDList = new ArrayList<String>();
										acceptNameList = new ArrayList<String>();
										acceptFbIDList = new ArrayList<String>();

										for (int i = 0; i < length; i++) {
											JSONObject json = (JSONObject) data
													.get(i);
											String request = json
													.optString("message");
											JSONObject from = json
													.optJSONObject("from");
											// A request without a sender has no row to show
											if (from == null) {
												continue;
											}

											if (request
													.equalsIgnoreCase("Check out this game!")) {

												// Set.add returns false for a sender already seen,
												// which marks the request as a duplicate.
												if (requestIDSet.add(from
														.getString("id"))) {
													requestIDList.add(json
															.getString("id"));
													requestNameList.add(from
															.getString("name"));
													requestFbIDList.add(from
															.getString("id"));
												} else {
													deleteRequest(json
															.getString("id"));
												}
											}

											else {
												if (acceptIDSet.add(from
														.getString("id"))) {
													acceptIDList.add(json
															.getString("id"));
													acceptNameList.add(from
															.getString("name"));
													acceptFbIDList.add(from
															.getString("id"));
												} else {
													deleteRequest(json
															.getString("id"));
												}
											}
										}

										// The set sizes equal the list sizes, because each
										// successful add to a set is paired with one add to each
										// of its lists.
										int requestSize = requestIDSet.size();
										int acceptSize = acceptIDSet.size();
										int size = requestSize + acceptSize;
										setmFBRequestFriendsIDs(new String[size]);
										setmFBRequestFriendsName(new String[size]);
										mFBRequestIDs = new String[size];
										setmFBRequestStatus(new int[size]);

										int index = 0;
										// Invitations come first with status 1, then other
										// requests with status 0, so row order follows kind before
										// arrival.
										for (int i = 0; i < requestSize; i++) {
											mFBRequestIDs[index] = requestIDList.get(i);
											getmFBRequestFriendsIDs()[index] = requestFbIDList.get(i);
											getmFBRequestFriendsName()[index] = chopToFirstName(requestNameList.get(i));
											mFBRequestStatus[index] = 1;
											index++;
										}

										for (int i = 0; i < acceptSize; i++) {
											mFBRequestIDs[index] = acceptIDList.get(i);
											getmFBRequestFriendsIDs()[index] = acceptFbIDList.get(i);
											getmFBRequestFriendsName()[index] = chopToFirstName(acceptNameList.get(i));
											mFBRequestStatus[index] = 0;
											index++;
										}

										setmTotalMsg(size);
										requestIDList = null;
										requestNameList = null;
										requestFbIDList = null;
										acceptIDSet = null;
										acceptIDList = null;
										acceptNameList = null;
										acceptFbIDList = null;
										switchProfile();
									} catch (JSONException e) {
										Log.d("NautilusCricket2014",
												"getRequestIds:::JSONException");
										e.printStackTrace();
									}

								} else {
									// On a Graph error or a missing graph object, the profile
									// scene still opens and the native accept state is set, while
									// the row arrays keep their previous contents.
									switchProfile();
									nativeSetAcceptRequest();
									Log.d("NautilusCricket2014", "error:::"
											+ error + "graphObject::"
											+ graphObject);
								}

							}

						});
				requestsRequest.executeAsync();

			}
		});

	}

	public String[] getmFBRequestFriendsName() {
		return mFBRequestFriendsName;
	}

	public void setmFBRequestFriendsName(String[] mFBRequestFriendsName) {
		this.mFBRequestFriendsName = mFBRequestFriendsName;
	}

	public String[] getmFBRequestFriendsIDs() {
		return mFBRequestFriendsIDs;
	}

	public void setmFBRequestFriendsIDs(String[] mFBRequestFriendsIDs) {
		this.mFBRequestFriendsIDs = mFBRequestFriendsIDs;
	}

	public int getmTotalMsg() {
		return mTotalMsg;
	}

	public void setmTotalMsg(int mTotalMsg) {
		this.mTotalMsg = mTotalMsg;
	}

	/**
	 * The status array is read only after getRequestIds has filled it; before that it is null.
	 */
	public int[] getmFBRequestStatus() {
		Log.d("NautilusCricket2014", "mFBRequestStatus = "
				+ mFBRequestStatus.length);
		return mFBRequestStatus;
	}

	public void setmFBRequestStatus(int[] mFBRequestStatus) {
		this.mFBRequestStatus = mFBRequestStatus;
	}

	/**
	 * Native methods; their bodies come through JNI, and the scene switches here are posted to the
	 * GL thread.
	 */
	private native void nativeSwitchQuizLevelSelectionScene();

	private native void nativeCloseFBRequest();

	private native void nativeSwitchFBProfileScene();

	public native boolean nativeAcceptFBRequest();

	public native void nativeSetAcceptRequest();

	public native void nativegiftRuns4rAppRequest(int scores);

	public native void nativegiftRuns4rAppAccept();

	public native void nativegiftRuns4rAppAcceptRecieve();
}
