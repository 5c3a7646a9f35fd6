/*
 * Stand-in for the ad-theme server behind GreedyAPI (api.adnetwork.example/v1), which is not
 * rebuilt here: a local HTTP server on 127.0.0.1:80 (the name reaches it through the JVM setting
 * -Djdk.net.hosts.file, with useSecureConnection(false)) that answers the SDK's three calls for
 * what a run configures: init/<game>, delivery/image|path/... and sync/<game>.
 */
package com.greedygame.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerStandIn {
	private final HttpServer server;
	private final String game;
	private String theme = null;
	private String random = null;
	private boolean forced = false;
	private final JSONArray requirements = new JSONArray();
	private final Map<String, byte[]> units = new HashMap<String, byte[]>();
	private final Map<String, Integer> cuts = new HashMap<String, Integer>();
	private final Set<String> unsized = new HashSet<String>();
	private boolean refuseSync = false;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Map<String, String>> sessions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Binds 127.0.0.1:80 and answers for the given game id. */
	public AdServerStandIn(String gameId) throws IOException {
		game = gameId;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/v1/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** What init answers: theme_id (left out when null), random and forced_update. */
	public synchronized AdServerStandIn theme(String themeId, String rand, boolean forcedUpdate) {
		theme = themeId;
		random = rand;
		forced = forcedUpdate;
		return this;
	}

	/** Adds an entry {k, v, t} to the requirements init answers with. */
	public synchronized AdServerStandIn requirement(String k, String v, String t) throws JSONException {
		requirements.put(new JSONObject().put("k", k).put("v", v).put("t", t));
		return this;
	}

	/** The bytes delivered for a unit of a theme. */
	public synchronized AdServerStandIn unit(String themeId, String unit, byte[] bytes) {
		units.put(themeId + "|" + unit, bytes);
		return this;
	}

	/** The next answers for this unit announce its full length but send only half of its bytes. */
	public synchronized AdServerStandIn cut(String unit, int times) {
		cuts.put(unit, times);
		return this;
	}

	/** Answers for this unit send no Content-Length. */
	public synchronized AdServerStandIn unsized(String unit) {
		unsized.add(unit);
		return this;
	}

	/** While set, sync answers 503 and keeps nothing. */
	public synchronized void refuseSync(boolean refuse) {
		refuseSync = refuse;
	}

	/** Every request as "METHOD path?query", in order of arrival. */
	public List<String> requests() {
		return requests;
	}

	/** The form fields of every session that sync accepted. */
	public List<Map<String, String>> sessions() {
		return sessions;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/v1/".length());
		String query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
		String[] seg = path.split("/");
		try {
			if (seg.length == 2 && seg[0].equals("init") && seg[1].equals(game)) {
				answer(ex, 200, initJson().getBytes(StandardCharsets.UTF_8), -1);
			} else if (seg.length >= 6 && seg[0].equals("delivery") && seg[2].equals(game)) {
				// image: <game>/<theme>/<unit...>/<random>; path: <game>/<theme>/<random>/<unit...>
				boolean byPath = seg[1].equals("path");
				int from = byPath ? 5 : 4;
				int to = byPath ? seg.length : seg.length - 1;
				String unit = String.join("/", java.util.Arrays.copyOfRange(seg, from, to));
				deliver(ex, seg[3], unit);
			} else if (seg.length == 2 && seg[0].equals("sync") && seg[1].equals(game)) {
				sync(ex);
			} else {
				answer(ex, 404, new byte[0], -1);
			}
		} catch (JSONException e) {
			answer(ex, 500, new byte[0], -1);
		}
	}

	private synchronized String initJson() throws JSONException {
		JSONObject o = new JSONObject();
		if (theme != null) {
			o.put("theme_id", theme);
		}
		o.put("random", random);
		o.put("forced_update", forced);
		o.put("requirements", requirements);
		return o.toString();
	}

	private void deliver(HttpExchange ex, String themeId, String unit) throws IOException {
		byte[] bytes;
		boolean cut, noLength;
		synchronized (this) {
			bytes = units.get(themeId + "|" + unit);
			cut = cuts.getOrDefault(unit, 0) > 0;
			cuts.computeIfPresent(unit, (u, n) -> n - 1);
			noLength = unsized.contains(unit);
		}
		if (bytes == null) {
			answer(ex, 404, new byte[0], -1);
		} else if (noLength) {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(bytes);
			ex.getResponseBody().close();
		} else {
			answer(ex, 200, bytes, cut ? bytes.length / 2 : bytes.length);
		}
	}

	private void sync(HttpExchange ex) throws IOException {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		synchronized (this) {
			if (refuseSync) {
				answer(ex, 503, new byte[0], -1);
				return;
			}
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		sessions.add(fields);
		answer(ex, 200, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8), -1);
	}

	/**
	 * Sends the first sent bytes (all when sent is -1). A cut answer still announces bytes.length
	 * in Content-Length while its chunked body ends early.
	 */
	private static void answer(HttpExchange ex, int code, byte[] bytes, int sent) throws IOException {
		if (sent >= 0 && sent < bytes.length) {
			ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
			ex.sendResponseHeaders(code, 0);
		} else {
			sent = bytes.length;
			ex.sendResponseHeaders(code, sent == 0 ? -1 : sent);
		}
		OutputStream out = ex.getResponseBody();
		out.write(bytes, 0, sent);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
