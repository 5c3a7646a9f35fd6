/*
 * Part of the stand-in for the Facebook Android SDK 3.x (com.facebook); not an SDK class. The one
 * small in-memory Facebook graph behind the stand-in, filled by a run: the user who signs in, their
 * friends, the app requests (id, message, from{id,name}, to{id}), the user's feed, the permissions
 * the user granted the app, and how the user answers the permission and requests dialogs. Graph
 * requests read and change it.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInGraph {

	/** The user who signs in ({"id", "name"}); null makes the login fail. */
	public static JSONObject me = null;
	public static final List<JSONObject> friends = new ArrayList<JSONObject>();
	/** Every app request filed, whoever it is for. */
	public static final List<JSONObject> requests = new ArrayList<JSONObject>();
	public static final List<JSONObject> feed = new ArrayList<JSONObject>();
	public static final List<String> permissions = new ArrayList<String>();
	/** How the user answers a request for new permissions. */
	public static boolean grantPermissions = true;
	/** Makes the user cancel the requests dialog. */
	public static boolean cancelDialogs = false;
	static String accessToken = null;
	private static int lastId = 1000;

	private StandInGraph() {
	}

	/** Empties the graph and forgets the active session. */
	public static void reset() {
		me = null;
		friends.clear();
		requests.clear();
		feed.clear();
		permissions.clear();
		grantPermissions = true;
		cancelDialogs = false;
		accessToken = null;
		Session.activeSession = null;
	}

	public static JSONObject user(String id, String name) {
		return json("id", id, "name", name);
	}

	/** Files a request from the given user to the signed-in user; returns its id. */
	public static String receiveRequest(String fromId, String fromName, String message) {
		String to = me.optString("id");
		String id = newId() + "_" + to;
		file(id, message, user(fromId, fromName), to);
		return id;
	}

	/**
	 * Files a request from the signed-in user to each id of the comma separated list, putting the
	 * recipients into values as "to[i]"; returns the request's id, or null without recipients.
	 */
	public static String sendRequests(String message, String to, Bundle values) {
		String requestId = newId();
		int count = 0;
		for (String id : to == null ? new String[0] : to.split(",")) {
			id = id.trim();
			if (id.length() > 0) {
				file(requestId + "_" + id, message, me, id);
				values.putString("to[" + count++ + "]", id);
			}
		}
		return count > 0 ? requestId : null;
	}

	static String newId() {
		return String.valueOf(++lastId);
	}

	static void file(String id, String message, JSONObject from, String to) {
		requests.add(json("id", id, "message", message, "from", from, "to", json("id", to)));
	}

	/** The token's user with their friends' ids, or null for a token the graph didn't issue. */
	public static List<String> userAndFriends(String token) {
		if (me == null || token == null || !token.equals(accessToken)) {
			return null;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(me.optString("id"));
		for (JSONObject friend : friends) {
			ids.add(friend.optString("id"));
		}
		return ids;
	}

	/** Answers a Graph API call made with the session's token. */
	static Response answer(Session session, String graphPath, Bundle params, HttpMethod method) {
		if (session == null || !session.isOpened() || me == null) {
			return error(2500, "An active access token must be used to query information about the current user.");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		String myId = me.optString("id");
		if (method == HttpMethod.GET && path.equals("me")) {
			return ok(me);
		}
		if (method == HttpMethod.GET && path.equals("me/friends")) {
			return ok(json("data", new JSONArray(friends)));
		}
		if (method == HttpMethod.GET && path.equals("me/apprequests")) {
			JSONArray data = new JSONArray();
			for (JSONObject request : requests) {
				if (myId.equals(request.optJSONObject("to").optString("id"))) {
					data.put(request);
				}
			}
			return ok(json("data", data));
		}
		if (method == HttpMethod.POST && path.equals("me/feed")) {
			if (!permissions.contains("publish_actions")) {
				return error(200, "(#200) The user hasn't authorized the application to perform this action");
			}
			String message = params.getString("message");
			if (!feed.isEmpty() && feed.get(feed.size() - 1).optString("message").equals(message)) {
				return error(506, "(#506) Duplicate status message");
			}
			JSONObject post = json("id", myId + "_" + newId(), "from", me);
			for (String key : params.keySet()) {
				put(post, key, params.getString(key));
			}
			feed.add(post);
			return ok(json("id", post.optString("id")));
		}
		if (method == HttpMethod.DELETE) {
			for (Iterator<JSONObject> it = requests.iterator(); it.hasNext();) {
				if (it.next().optString("id").equals(path)) {
					it.remove();
					return ok(json("success", true));
				}
			}
			return error(100, "(#100) Unsupported delete request");
		}
		return error(2500, "Unknown path components: /" + path);
	}

	private static Response ok(JSONObject json) {
		try {
			// A copy, so that callers never hold the graph's own objects.
			return new Response(GraphObject.Factory.create(new JSONObject(json.toString())), null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Response error(int code, String message) {
		return new Response(null, new FacebookRequestError(code, message));
	}

	static JSONObject json(Object... pairs) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			put(json, (String) pairs[i], pairs[i + 1]);
		}
		return json;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
