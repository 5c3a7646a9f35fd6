package org.cocos2dx.NautilusCricket2014;

/**
 * The signed-in Facebook user. The leaderboards key scores by the user ID.
 */
public class FBUser {

	private final String userID;
	private final String name;

	public FBUser(String userID, String name) {
		this.userID = userID;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getUserID() {
		return userID;
	}
}
