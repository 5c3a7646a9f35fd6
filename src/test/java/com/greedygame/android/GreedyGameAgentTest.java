/*
 * GreedyGameAgent is tested against a server object set up per test with a theme, a random value
 * and unit bytes. The agent's listener events are stored as "NAME data" strings in a synchronized
 * list. Tests poll that list with await/until while pumping the main looper, because results
 * arrive from other threads. SDK statics are reset before and after every test. INIT data is "1"
 * for a new theme, "0" for a cached one, "-1" for none and "-2" while a download is running.
 * Downloads, pruning of old themes and posting of sessions are checked through files, the
 * database, requests and notifications.
 */
package com.greedygame.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.greedygame.standin.AdServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.cocos2dx.NautilusCricket2014.GameTesting;
import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GreedyGameAgentTest {
	/**
	 * These are the default units init asks for. The server serves BG and LOGO for them under
	 * theme t1.
	 */
	static final String[] UNITS = { "bg.png", "img/logo.png" };
	static final byte[] BG = "background bytes".getBytes(), LOGO = "logo".getBytes();
	/**
	 * The lists are synchronized because listener callbacks can run on worker threads while the
	 * test thread reads them. event() also locks the list while iterating it.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
	AdServerStandIn server;
	Activity act;

	/** The SDK's statics outlive a test. */
	static void reset() throws Exception {
		GreedyGlobals.clear();
		GameTesting.setStatic(GreedyGlobals.class, "_requirements", null);
		GreedyGlobals.setCurrentSessionRowID(-1);
		// A leftover true here would make the next test's init report "-2".
		GreedyGameAgent.isDownloading = false;
		GreedyGameAgent.gameId = null;
	}

	@Before
	public void setUp() throws Exception {
		reset();
		// The third argument is what isForceUpdate reports, as the first test shows by setting it
		// to true.
		server = new AdServerStandIn("g1").theme("t1", "r1", false).unit("t1", "bg.png", BG).unit("t1", "img/logo.png", LOGO);
		act = Robolectric.setupActivity(Activity.class);
		// The first test sets this id to null to cover a device without telephony.
		shadowOf(act.getSystemService(TelephonyManager.class)).setDeviceId("42");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		reset();
	}

	GreedyGameAgent agent(boolean granted) {
		// Permissions are granted only on request; without them, the constructor and init both
		// toast a warning.
		if (granted) {
			shadowOf(act.getApplication()).grantPermissions(GameTesting.PERMISSIONS);
		}
		GreedyGlobals.clear();
		GreedyGameAgent a = new GreedyGameAgent(act, new GreedyGameAgent.GG_ListenerInterface() {
			public void doJob(GreedyGameAgent.GreedyEvent e, String data) {
				events.add(e + " " + data);
			}

			public void onProgress(float p) {
				progress.add(p);
			}
		});
		// The server is reached without the secure connection. events is cleared afterwards so
		// events from construction don't count.
		a.useSecureConnection(false);
		events.clear();
		return a;
	}

	GreedyGameAgent agent() {
		return agent(true);
	}

	String init(GreedyGameAgent a, String... units) {
		// With no units given, the defaults are used. Since event() returns the first match, each
		// init needs a fresh agent with an empty event list.
		a.init("g1", units.length == 0 ? UNITS : units);
		return await("INIT");
	}

	String await(String name) {
		until(() -> event(name) != null);
		return event(name);
	}

	/**
	 * The prefix includes the trailing space, so "INIT" matches only that exact event name. The
	 * method returns the rest of the string, or null.
	 */
	String event(String name) {
		synchronized (events) {
			for (String e : events) {
				if (e.startsWith(name + " ")) {
					return e.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	/**
	 * Fails with "timed out" after 10 s. Each round runs the main looper before and after a 20 ms
	 * sleep, so callbacks posted from worker threads get delivered.
	 */
	static void until(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(20);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts request lines containing the given part, for example "/init/" or a unit's delivery
	 * path.
	 */
	long requests(String part) {
		return server.requests().stream().filter(r -> r.contains(part)).count();
	}

	/**
	 * This is null when no unsynced session is stored; the session tests wait on that.
	 */
	GameSession[] pending() {
		return new DatabaseHandler(act).getUnsyncSessions();
	}

	String notificationText() {
		NotificationManager nm = act.getSystemService(NotificationManager.class);
		return shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString();
	}

	@Test
	public void initReportsNewCachedNoneAndBusy() {
		server.theme("t1", "r1", true);
		// a device without telephony has no id
		shadowOf(act.getSystemService(TelephonyManager.class)).setDeviceId(null);
		GreedyGameAgent a = agent();
		assertEquals("1", init(a));
		assertEquals("t1", a.newTheme());
		assertTrue(a.isForceUpdate());
		assertEquals("4.5", a.get_verison());
		// A new theme is reported, but nothing is active until it has been downloaded.
		assertNull(a.activeTheme());
		assertNull(a.getActivePath());

		// Once t1 is recorded as current, the same theme from the server counts as cached: "0".
		new DatabaseHandler(act).setCurrentTheme("t1");
		assertEquals("0", init(agent()));

		// A null theme id or a path-like "../t1" both give "-1".
		server.theme(null, "r2", false);
		GreedyGameAgent c = agent();
		assertEquals("-1", init(c));
		assertNull(c.activeTheme());
		server.theme("../t1", "r3", false);
		assertEquals("-1", init(agent()));

		GreedyGameAgent.isDownloading = true;
		long sent = requests("/init/");
		assertEquals("-2", init(agent()));
		// While a download runs, init answers "-2" without sending another init request.
		assertEquals(sent, requests("/init/"));
	}

	@Test
	public void initWithoutServerKeepsCachedTheme() {
		server.stop();
		// Without a server, init gives "-1" unless a theme is cached, in which case it gives "0"
		// and that theme stays active.
		assertEquals("-1", init(agent()));
		new DatabaseHandler(act).setCurrentTheme("t1");
		GreedyGameAgent a = agent();
		assertEquals("0", init(a));
		assertEquals("t1", a.activeTheme());
	}

	@Test
	public void secureInitWithoutServerFails() {
		server.stop();
		GreedyGameAgent a = agent();
		a.useSecureConnection(true);
		assertEquals("-1", init(a));
	}

	@Test
	public void initNeedsGameUnitsAndPermissions() {
		GreedyGameAgent denied = agent(false);
		assertEquals("Greedy : Required permission is not added", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		denied.init("g1", UNITS);
		assertEquals("Greedy : Required permission is not added", ShadowToast.getTextOfLatestToast());
		GreedyGameAgent a = agent();
		a.init(null, UNITS);
		a.init("", UNITS);
		a.init("g1", null);
		a.init("g1", new String[0]);
		idle(300);
		// Calls with no permission, an empty or null game id, or no units produce no event and no
		// request within 300 ms.
		assertTrue(events.isEmpty());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void requirementsAreSentOnNextInit() throws Exception {
		server.requirement("fb", "com.example.fb", "1").requirement("tw", "com.example.tw", "1").requirement("lvl", "5", "0");
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.example.fb";
		shadowOf(act.getPackageManager()).installPackage(fb);
		init(agent());
		init(agent());
		assertEquals("GET /v1/init/g1?format=json", server.requests().get(0));
		// The first init sends a bare query. The next one reports the package requirements (fb
		// installed = 1, tw not = 0); lvl, which was added with "0", is not sent.
		assertEquals("GET /v1/init/g1?format=json&fb=1&tw=0", server.requests().get(1));
	}

	@Test
	public void downloadRetriesCutUnitAndActivatesTheme() throws Exception {
		// bg.png is cut once, so it is fetched twice. The test then expects progress to stay
		// within 0..100 and end at 100.
		server.cut("bg.png", 1);
		GreedyGameAgent a = agent();
		init(a);
		a.download();
		assertEquals("t1", await("THEME_DOWNLOADED"));
		assertEquals("t1", a.activeTheme());
		assertArrayEquals(BG, Files.readAllBytes(new File(a.getActivePath(), "bg.png").toPath()));
		assertArrayEquals(LOGO, Files.readAllBytes(new File(a.getActivePath(), "img/logo.png").toPath()));
		assertEquals(2, requests("/delivery/image/g1/t1/bg.png/r1"));
		assertEquals(100f, a.getProgress(), 0f);
		assertEquals(100f, progress.get(progress.size() - 1), 0f);
		for (float p : progress) {
			assertTrue(p >= 0 && p <= 100);
		}
		assertEquals("Download complete", notificationText());
	}

	@Test
	public void downloadKeepsUnitWithoutLengthAndGivesUpOnUnitCutEachTime() throws Exception {
		// bg.png comes with no length and is still kept. img/logo.png is cut 9 times, and the
		// agent stops after 4 requests, reports "null" and posts a network-error notification.
		server.unsized("bg.png").cut("img/logo.png", 9);
		GreedyGameAgent a = agent();
		init(a);
		a.download();
		assertEquals("null", await("THEME_DOWNLOADED"));
		assertArrayEquals(BG, Files.readAllBytes(new File(GreedyGlobals.getThemeLocalPath("t1"), "bg.png").toPath()));
		assertEquals(4, requests("/img/logo.png/"));
		assertTrue(notificationText().startsWith("Network error"));
	}

	@Test
	public void downloadByPathWithoutProgressBar() throws Exception {
		// A unit name with a space is fetched by the path URL. With the progress bar off, no
		// notification is posted.
		server.unit("t1", "my logo.png", LOGO);
		GreedyGameAgent a = agent();
		a.showProgressBar(false);
		init(a, "my logo.png");
		a.downloadByPath();
		assertEquals("t1", await("THEME_DOWNLOADED"));
		assertEquals(1, requests("GET /v1/delivery/path/g1/t1/r1/my logo.png"));
		assertArrayEquals(LOGO, Files.readAllBytes(new File(a.getActivePath(), "my logo.png").toPath()));
		assertEquals(0, shadowOf(act.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void downloadRemovesThemesBeyondTwoNewest() throws Exception {
		server.theme("t3", "r3", false).unit("t3", "bg.png", BG);
		agent();
		DatabaseHandler db = new DatabaseHandler(act);
		SQLiteDatabase w = db.getWritableDatabase();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 2; i++) {
			ContentValues v = new ContentValues();
			v.put("theme_id", "t" + i);
			// The seeded timestamps are now-200 for t1 and now-100 for t2. After t3 downloads, the
			// oldest (t1) loses its folder and its row, while t2 is kept.
			v.put("timestamp", now - 300 + i * 100);
			w.insert("theme", null, v);
			assertTrue(new File(GreedyGlobals.getThemeLocalPath("t" + i), "bg.png").createNewFile());
		}
		w.close();
		GreedyGameAgent a = agent();
		init(a, "bg.png");
		a.download();
		assertEquals("t3", await("THEME_DOWNLOADED"));
		assertFalse(new File(act.getExternalFilesDir("greedygame/units"), "t1").exists());
		assertTrue(new File(GreedyGlobals.getThemeLocalPath("t2"), "bg.png").exists());
		Cursor c = db.getWritableDatabase().rawQuery("SELECT theme_id FROM theme ORDER BY theme_id", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Rows are ordered by id, so the first remaining row is t2, followed by t3.
		assertEquals("t2", c.getString(0));
		c.close();
	}

	@Test
	public void failedDownloadKeepsOldTheme() {
		new DatabaseHandler(act).setCurrentTheme("t0");
		GreedyGameAgent a = agent();
		assertEquals("1", init(a));
		server.stop();
		a.download();
		// When the download fails, the event carries the old theme t0, which stays active.
		assertEquals("t0", await("THEME_DOWNLOADED"));
		assertEquals("t0", a.activeTheme());
		assertTrue(notificationText().startsWith("Network error"));
	}

	@Test
	public void cancelDownloadActivatesNothing() {
		GreedyGameAgent a = agent();
		init(a);
		a.download();
		a.cancelDownload();
		idle(500);
		assertNull(event("THEME_DOWNLOADED"));
		assertNull(a.activeTheme());
		// A cancelled download activates nothing and raises no event within 500 ms. The next init
		// still sees t1 as new.
		assertEquals("1", init(agent()));
	}

	@Test
	public void sessionsArePostedAndRefusedOnesStay() throws Exception {
		GreedyGameAgent a = agent();
		a.sessionStart();
		// A session started before init is not stored as pending.
		assertNull(pending());
		init(a);
		a.sessionStop();
		until(() -> pending() == null);
		Map<String, String> s = server.sessions().get(0);
		assertEquals("r1", s.get("random"));
		assertEquals("t1", s.get("theme_id"));
		assertNotNull(s.get("timestart"));
		assertNotNull(s.get("timestop"));

		// While sync is refused, the second session stays pending and the server keeps only the
		// first. Sync is requested twice in total.
		server.refuseSync(true);
		a.sessionStart();
		a.sessionStop();
		until(() -> requests("/sync/g1") == 2);
		idle(200);
		assertEquals(1, pending().length);
		assertEquals(1, server.sessions().size());

		server.refuseSync(false);
		// Once refusal is off, a direct post to the duration URL returns the ok JSON.
		HttpResponse r = new NetworkHandler(act).post(GreedyAPI.apiDuration("g1", "t1", "1", "2", null, "r1").url, null);
		assertEquals("{\"status\":\"ok\"}", EntityUtils.toString(r.getEntity()));
	}

	@Test
	public void backgroundServiceFromInitPostsPendingSessionsOnDestroy() {
		init(agent());
		// init starts GreedyBackgroundService. Destroying that service posts the pending session.
		Intent started = shadowOf(act).getNextStartedService();
		assertEquals(GreedyBackgroundService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GreedyBackgroundService.class, started).create().startCommand(0, 1).destroy();
		until(() -> pending() == null);
		assertEquals("r1", server.sessions().get(0).get("random"));
	}

	@Test
	public void gameStartAndStopReachSessionsThroughAdsGreedyGame() throws Exception {
		init(agent());
		ActivityController<NautilusCricket2014> game = GameTesting.start();
		// Starting the game adds two pending sessions. Pausing, stopping and destroying it posts
		// both, the second with a timestop.
		assertEquals(2, pending().length);
		shadowOf(game.get().getSystemService(TelephonyManager.class)).setDeviceId("42");
		game.pause().stop().destroy();
		until(() -> pending() == null);
		assertEquals(2, server.sessions().size());
		assertNotNull(server.sessions().get(1).get("timestop"));
	}
}
