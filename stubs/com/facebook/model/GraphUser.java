/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.model): a Facebook user as the Graph API
 * answers it.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
