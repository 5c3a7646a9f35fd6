package org.cocos2dx.NautilusCricket2014;

/**
 * Told by FacebookLogin how the sign-in ended.
 */
public interface FacebookLoginHandler {

	void loginSuccessful();

	void loginFailed(String msg);
}
