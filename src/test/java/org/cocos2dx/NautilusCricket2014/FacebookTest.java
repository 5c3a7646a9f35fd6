/*
 * Drives the game's Facebook features through the engine's entry point checkForLogin. StandInGraph
 * plays the Facebook side, and ShadowNatives records the calls the Java code makes back into the
 * engine. Each test starts from startGame's cleared state. Most then fill the graph with fillGraph
 * and sign in through login, which follows the started FacebookLogin activity until it finishes.
 * The tests then read the lists that FacebookWrapper's singleton built, and StandInGraph's
 * requests and feed for what went out. Toast texts and native call names are compared literally,
 * so the expected strings must match the app's spelling exactly.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.StandInGraph;
import com.shephertz.app42.paas.sdk.android.game.GameService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class FacebookTest {

	// The invitation text. Received requests carrying it become invitation rows, and every request
	// from the batch test must carry it. Bob's lowercase variant is also expected as an invitation
	// row, so the match under test ignores case.
	static final String INVITE = "Check out this game!";
	private NautilusCricket2014 game;

	/** Starts the game with nobody signed in, an empty Facebook graph and an empty game backend. */
	static NautilusCricket2014 startGame() throws Exception {
		// Everything is reset before GameTesting.start builds the activity, so onCreate sees no
		// user, friends or scores left over from an earlier test.
		StandInGraph.reset();
		GameService.reset();
		// Both FacebookLogin statics are cleared by reflection, so checkForLogin finds nobody
		// signed in and starts FacebookLogin.
		GameTesting.setStatic(FacebookLogin.class, "currentUser", null);
		GameTesting.setStatic(FacebookLogin.class, "facebookLogin", null);
		return GameTesting.start().get();
	}

	/** Ravi signs in; his friends as Facebook lists them. */
	static void fillGraph() {
		// The tests rely on these ids: Ravi is "1" and the friends are 2 to 5, in this insertion
		// order. Zed is added before Zara, so after the first-letter sort Zed still comes first.
		StandInGraph.me = StandInGraph.user("1", "Ravi");
		StandInGraph.friends.add(StandInGraph.user("2", "Zed"));
		StandInGraph.friends.add(StandInGraph.user("3", "Amit"));
		StandInGraph.friends.add(StandInGraph.user("4", "Zara"));
		StandInGraph.friends.add(StandInGraph.user("5", "Bob"));
	}

	/** The engine's checkForLogin with nobody signed in; Android then runs FacebookLogin. */
	static FacebookLogin login(String msg, int handler) throws Exception {
		// checkForLogin starts FacebookLogin only when nobody is signed in; otherwise the class
		// assertion below fails. Callers must therefore come from startGame's cleared state.
		NautilusCricket2014.checkForLogin(msg, handler);
		Intent intent = shadowOf(NautilusCricket2014.pInstance).getNextStartedActivity();
		assertEquals(FacebookLogin.class.getName(), intent.getComponent().getClassName());
		// Robolectric records the intent but does not launch it, so the activity is built from it
		// and set up here. The idle call then runs its posted work so that it has finished before
		// this method returns.
		FacebookLogin login = Robolectric.buildActivity(FacebookLogin.class, intent).setup().get();
		GameTesting.idle();
		assertTrue(login.isFinishing());
		return login;
	}

	static String toast() {
		// Reads the message from the custom view's toastmsg TextView, not from the toast's own
		// text. This throws if no toast has been shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastmsg)).getText().toString();
	}

	// One field from each stored request, in StandInGraph's order. "to" is a nested object, so its
	// id is read instead.
	static List<String> requests(String field) throws Exception {
		List<String> values = new ArrayList<String>();
		for (JSONObject request : StandInGraph.requests) {
			values.add(field.equals("to") ? request.getJSONObject("to").getString("id") : request.getString(field));
		}
		return values;
	}

	@Before
	public void setUp() throws Exception {
		game = startGame();
	}

	@Test
	public void withoutNetworkOnlyTheLoadingTextCloses() throws Exception {
		// A null active network means no connection. The game must only close the loading text
		// with 1, and start no login activity.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		NautilusCricket2014.checkForLogin("", NautilusCricket2014.HANDLE_LOGIN);
		GameTesting.idle();
		assertEquals(Arrays.asList("closeLoadingText 1"), ShadowNatives.calls);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void loginFailsWithoutAUserToSignIn() throws Exception {
		// The graph has no "me", so sign-in fails: there is no current user, a failure toast
		// shows, and closeLoadingText gets 0 rather than the 1 seen without a network.
		login("", NautilusCricket2014.HANDLE_LOGIN);
		assertNull(FacebookLogin.getCurrentUser());
		assertEquals("Log in attempt failed: no Facebook user signed in", toast());
		assertEquals(Arrays.asList("closeLoadingText 0"), ShadowNatives.calls);
	}

	@Test
	public void loginLoadsProfileFriendsAndReceivedRequests() throws Exception {
		fillGraph();
		// Five received requests: Zed's invitation twice, two gifts from Amit, and Bob's
		// invitation in lowercase. repeat keeps the id of Zed's second invitation so its deletion
		// can be checked.
		StandInGraph.receiveRequest("2", "Zed", INVITE);
		String repeat = StandInGraph.receiveRequest("2", "Zed", INVITE);
		StandInGraph.receiveRequest("3", "Amit", "Take these coins");
		StandInGraph.receiveRequest("3", "Amit", "More coins");
		StandInGraph.receiveRequest("5", "Bob", "check out this game!");
		login("", NautilusCricket2014.HANDLE_LOGIN);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		assertEquals("Ravi", fb.getFBUserName());
		assertEquals("1", fb.getProfilePicId());
		// sorted by the first letter only, names sharing it keep Facebook's order
		assertArrayEquals(new String[] { "Amit", "Bob", "Zed", "Zara" }, fb.getFBFriendsNames());
		// Ids follow the same order as the names, so index i of both arrays describes the same
		// friend.
		assertArrayEquals(new String[] { "3", "5", "2", "4" }, fb.getFBFriendsIds());
		// invitations first, one row per sender and kind; the repeats are deleted
		assertArrayEquals(new String[] { "Zed", "Bob", "Amit" }, fb.getmFBRequestFriendsName());
		assertArrayEquals(new String[] { "2", "5", "3" }, fb.getmFBRequestFriendsIDs());
		// Status 1 marks an invitation row and 0 any other kind. Amit's two gifts collapse into
		// one row, so three rows come from five requests.
		assertArrayEquals(new int[] { 1, 1, 0 }, fb.getmFBRequestStatus());
		assertEquals(3, fb.getmTotalMsg());
		// Five received minus two deleted duplicates leaves 3 requests in the graph.
		assertEquals(3, StandInGraph.requests.size());
		assertFalse(requests("id").contains(repeat));
		assertEquals(Arrays.asList("nativeSwitchFBProfileScene"), ShadowNatives.calls);

		// signed in already: straight to the profile
		NautilusCricket2014.checkForLogin("", NautilusCricket2014.HANDLE_LOGIN);
		GameTesting.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		// Two profile-scene calls: one from the login above and one from this direct call.
		assertEquals(2, ShadowNatives.count("nativeSwitchFBProfileScene"));
	}

	@Test
	public void acceptingDeletesTheInvitationsBeforeListing() throws Exception {
		fillGraph();
		StandInGraph.receiveRequest("2", "Zed", INVITE);
		StandInGraph.receiveRequest("3", "Amit", "Take these coins");
		// With acceptRequest set, the engine side answers yes. Invitations are then deleted from
		// the graph before the list is built, so only Amit's gift remains, both as a row and as a
		// request.
		ShadowNatives.acceptRequest = true;
		login("", NautilusCricket2014.HANDLE_LOGIN);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		assertArrayEquals(new String[] { "Amit" }, fb.getmFBRequestFriendsName());
		assertArrayEquals(new int[] { 0 }, fb.getmFBRequestStatus());
		assertEquals(Arrays.asList("Take these coins"), requests("message"));
		assertTrue(ShadowNatives.called("nativeSwitchFBProfileScene"));
	}

	@Test
	public void searchFiltersFriendsByCaseSensitivePartOfName() throws Exception {
		fillGraph();
		login("", NautilusCricket2014.HANDLE_LOGIN);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		// Substring match, case-sensitive: lowercase "a" hits only Zara. Amit's only A is
		// uppercase.
		fb.searchListViewWithText("a");
		assertArrayEquals(new String[] { "Zara" }, fb.getFBFriendsNames());
		assertArrayEquals(new String[] { "4" }, fb.getFBFriendsIds());
		assertEquals(1, fb.getTotalFriends());
		// An empty search text brings back the full sorted list.
		fb.searchListViewWithText("");
		assertArrayEquals(new String[] { "Amit", "Bob", "Zed", "Zara" }, fb.getFBFriendsNames());
		// No name contains "Q", so the filtered list is empty.
		fb.searchListViewWithText("Q");
		assertEquals(0, fb.getTotalFriends());
		// reloadData rebuilds the full list even after an empty search result.
		fb.reloadData();
		assertArrayEquals(new String[] { "3", "5", "2", "4" }, fb.getFBFriendsIds());
		assertEquals(4, fb.getTotalFriends());
	}

	@Test
	public void postOnWallAsksForPublishingFirstAndReportsAFailedPost() throws Exception {
		fillGraph();
		login("I scored 50", NautilusCricket2014.HANDLE_POSTONWALL);
		// HANDLE_POSTONWALL first asks for publish_actions, and only then posts msg as the feed
		// entry's message.
		assertTrue(StandInGraph.permissions.contains("publish_actions"));
		assertEquals(1, StandInGraph.feed.size());
		assertEquals("I scored 50", StandInGraph.feed.get(0).getString("message"));
		assertEquals("Sucessfully Posted on your Wall", toast());
		// A successful post closes the loading text with 0 and makes no other engine call.
		assertEquals(Arrays.asList("closeLoadingText 0"), ShadowNatives.calls);
		// Facebook refuses the same status twice in a row
		NautilusCricket2014.checkForLogin("I scored 50", NautilusCricket2014.HANDLE_POSTONWALL);
		GameTesting.idle();
		assertEquals(1, StandInGraph.feed.size());
		// The refused duplicate reports back to the engine through nativeFbpostFailed, and shows
		// the failure toast.
		assertTrue(ShadowNatives.called("nativeFbpostFailed"));
		assertEquals("Failed to Post on Wall ,Try Again !", toast());
	}

	@Test
	public void postOnWallWithPublishingRefusedThenGrantedOrNoSession() throws Exception {
		fillGraph();
		// Publishing is refused, so nothing is posted and the toast reports the cancel.
		StandInGraph.grantPermissions = false;
		login("I scored 50", NautilusCricket2014.HANDLE_POSTONWALL);
		assertEquals("User canceled operation.", toast());
		assertTrue(StandInGraph.feed.isEmpty());
		// granted when asked again: only the new post goes out
		StandInGraph.grantPermissions = true;
		NautilusCricket2014.checkForLogin("I scored 55", NautilusCricket2014.HANDLE_POSTONWALL);
		GameTesting.idle();
		assertEquals(1, StandInGraph.feed.size());
		// Clearing Session's static active session makes the post fail with the same toast, but
		// without nativeFbpostFailed, unlike the refused duplicate in the previous test.
		GameTesting.setStatic(Session.class, "activeSession", null);
		NautilusCricket2014.checkForLogin("I scored 60", NautilusCricket2014.HANDLE_POSTONWALL);
		GameTesting.idle();
		assertEquals("Failed to Post on Wall ,Try Again !", toast());
		assertFalse(ShadowNatives.called("nativeFbpostFailed"));
	}

	@Test
	public void invitationsGoOutInBatchesOfForty() throws Exception {
		StandInGraph.me = StandInGraph.user("1", "Ravi");
		// 45 friends with ids 100 to 144. The to array holds indexes 0 to 44 into the friend list,
		// not ids.
		int[] to = new int[45];
		for (int i = 0; i < to.length; i++) {
			StandInGraph.friends.add(StandInGraph.user("" + (100 + i), "F" + i));
			to[i] = i;
		}
		login("", NautilusCricket2014.HANDLE_LOGIN);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		// The selecting call is followed by the no-argument send. The requests arrive
		// asynchronously, so the test waits for all 45.
		fb.sendRequest(to, to.length);
		fb.sendRequest();
		GameTesting.waitFor(() -> StandInGraph.requests.size() == 45);
		Set<String> batches = new HashSet<String>();
		// Each request id is split on "_" and the part before it is taken as the batch. Two
		// distinct prefixes mean 45 recipients went out in two sends, 40 and then 5.
		for (String id : requests("id")) {
			batches.add(id.split("_")[0]);
		}
		assertEquals(2, batches.size());
		// 45 distinct recipients across 45 requests means each friend got exactly one.
		assertEquals(45, new HashSet<String>(requests("to")).size());
		assertEquals(new HashSet<String>(Arrays.asList(INVITE)), new HashSet<String>(requests("message")));
		assertEquals("Sucessfully Sent Request ", toast());
	}

	@Test
	public void thankingOrDeletingARequestPaysTheGiftOnceAndCancelReportsNothing() throws Exception {
		fillGraph();
		StandInGraph.receiveRequest("2", "Zed", INVITE);
		StandInGraph.receiveRequest("3", "Amit", "Take these coins");
		login("", NautilusCricket2014.HANDLE_LOGIN);
		FacebookWrapper fb = FacebookWrapper.getInstance();
		// Row 0 is Zed's invitation, because invitations are listed first. Answering it sends him
		// the thanks and pays the referral gift.
		fb.sendRequest(0);
		// nativeUpdateScore comes at the end of the asynchronous chain, so waiting for it covers
		// the thanks and the gift.
		GameTesting.waitFor(() -> ShadowNatives.called("nativeUpdateScore"));
		// Zed's invitation is replaced by the thanks sent to him
		assertEquals(Arrays.asList("Take these coins", "Thanks for refering me..!"), requests("message"));
		// Amit's gift was addressed to Ravi ("1"). Zed's invitation is gone and the thanks goes to
		// Zed ("2").
		assertEquals(Arrays.asList("1", "2"), requests("to"));
		assertTrue(ShadowNatives.called("nativeSetAcceptRequest"));
		assertEquals(1, ShadowNatives.count("nativegiftRuns4rAppAcceptRecieve"));
		assertEquals("You got 1000 coins..!!", toast());

		// Deleting row 1, Amit's gift, removes his request and still pays it: the gift and score
		// counts both reach 2.
		fb.deleteRequest(1);
		GameTesting.idle();
		assertEquals(Arrays.asList("2"), requests("to"));
		assertEquals(2, ShadowNatives.count("nativegiftRuns4rAppAcceptRecieve"));
		assertEquals(2, ShadowNatives.count("nativeUpdateScore"));

		// With cancelDialogs set, the request dialog is cancelled. The wait looks for a dialog
		// newer than before that has closed. After that, no toast, no native call and no new
		// request may appear.
		StandInGraph.cancelDialogs = true;
		ShadowNatives.calls.clear();
		int toasts = ShadowToast.shownToastCount();
		final Dialog before = ShadowDialog.getLatestDialog();
		fb.sendRequest(1);
		GameTesting.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		GameTesting.idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(ShadowNatives.calls.isEmpty());
		assertEquals(1, StandInGraph.requests.size());
		// after the cancelled thanks, the next invitation is only an invitation
		StandInGraph.cancelDialogs = false;
		// Index 0 of the sorted friend list is Amit. An empty call list proves that no thanks or
		// gift was paid for this plain invitation.
		fb.sendRequest(new int[] { 0 }, 1);
		fb.sendRequest();
		GameTesting.waitFor(() -> StandInGraph.requests.size() == 2);
		assertTrue(ShadowNatives.calls.isEmpty());
	}

	@Test
	public void cacheImageDownloadsEachPictureOnceAndKeepsNoFailedOne() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, png);
		final byte[] body = png.toByteArray();
		// Port 0 binds a free local port. /pic counts its hits and returns a 4x4 PNG; /gone
		// answers 404 with no body (length -1).
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/gone", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic";
			ImageUtilities images = new ImageUtilities(game);
			File big = new File(game.getFilesDir(), "fbimages/42.jpg");
			File small = new File(game.getFilesDir(), "smallimages/42.jpg");
			// Picture 7 fails first, so the 42 downloads queued after it show that a failure does
			// not block the queue.
			images.cacheImage(url.replace("pic", "gone"), "7", true);
			images.cacheImage(url, "42", true);
			GameTesting.waitFor(() -> big.length() > 0);
			// The big picture for 42 is already stored, so this call must not download again.
			images.cacheImage(url, "42", true);
			// downloads run one after another, so a second download of 42 would come first
			images.cacheImage(url, "42", false);
			GameTesting.waitFor(() -> small.length() > 0);
			// Two hits: one big download and one small one. The repeat was served from fbimages.
			assertEquals(2, hits.get());
			// the failed download left no file to be taken as cached; the picture is stored once
			assertFalse(new File(game.getFilesDir(), "fbimages/7.jpg").exists());
			// The stored file holds exactly the served bytes.
			assertArrayEquals(body, Files.readAllBytes(big.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
