package org.cocos2dx.NautilusCricket2014;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
