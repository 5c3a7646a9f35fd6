/*
 * Records the game's calls into its native engine and its Facebook wrapper as strings in one
 * shared static list, which tests then query. Each shadowed method, whether static or instance,
 * passes its name (plus its single argument, when it has one) to record. Tests ask called for
 * presence and count for how many times a call happened. nativeAcceptFBRequest records nothing and
 * answers from the acceptRequest flag instead.
 */
package org.cocos2dx.NautilusCricket2014;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records the game's calls into the native engine (which Robolectric otherwise makes no-ops), as
 * "name" or "name arg". Use with @Config(shadows = {ShadowNatives.class, ShadowNatives.Wrapper.class}).
 */
@Implements(NautilusCricket2014.class)
public class ShadowNatives extends ShadowActivity {

	/**
	 * Entries look like "nativeExitGame" or "earningAdFinish 50" for earningAdFinish(50). Being
	 * static, the list gathers entries from every shadowed instance until a caller clears it.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/** What nativeAcceptFBRequest answers. */
	public static boolean acceptRequest = false;

	/**
	 * All three helpers lock the class, so records from any thread and queries through called or
	 * count never interleave.
	 */
	static synchronized void record(String call) {
		calls.add(call);
	}

	public static synchronized boolean called(String call) {
		return calls.contains(call);
	}

	/**
	 * Matches whole entries only: after earningAdFinish(50) twice, count("earningAdFinish 50") is
	 * 2 but count("earningAdFinish") is 0.
	 */
	public static synchronized int count(String call) {
		int n = 0;
		for (String c : calls) {
			if (c.equals(call)) n++;
		}
		return n;
	}

	@Implementation protected void earningAdFinish(int coins) { record("earningAdFinish " + coins); }
	@Implementation protected void nativeFbpostFailed() { record("nativeFbpostFailed"); }
	@Implementation protected void nativeExitGame() { record("nativeExitGame"); }
	@Implementation protected void closeLoadingText(int flag) { record("closeLoadingText " + flag); }
	@Implementation protected static void nativeIABOnPurchaseSuccessful(String item) { record("nativeIABOnPurchaseSuccessful " + item); }
	@Implementation protected static void nativeIABOnConsumeSuccessful(String item) { record("nativeIABOnConsumeSuccessful " + item); }

	@Implements(FacebookWrapper.class)
	public static class Wrapper {
		@Implementation protected void nativeUpdateScore() { record("nativeUpdateScore"); }
		@Implementation protected void nativeSwitchQuizLevelSelectionScene() { record("nativeSwitchQuizLevelSelectionScene"); }
		@Implementation protected void nativeSwitchFBProfileScene() { record("nativeSwitchFBProfileScene"); }
		/**
		 * Answers the flag without recording, so calls never shows whether the game asked.
		 */
		@Implementation protected boolean nativeAcceptFBRequest() { return acceptRequest; }
		@Implementation protected void nativeSetAcceptRequest() { record("nativeSetAcceptRequest"); }
		@Implementation protected void nativegiftRuns4rAppAccept() { record("nativegiftRuns4rAppAccept"); }
		@Implementation protected void nativegiftRuns4rAppAcceptRecieve() { record("nativegiftRuns4rAppAcceptRecieve"); }
	}
}
