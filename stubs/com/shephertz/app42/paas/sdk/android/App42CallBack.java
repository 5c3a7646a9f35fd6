/*
 * Stand-in for the App42 game backend SDK (com.shephertz.app42.paas.sdk.android): the answer of an
 * asynchronous call.
 */
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {

	void onSuccess(Object response);

	void onException(Exception ex);
}
