/*
 * Stand-in for the InMobi SDK's error codes (com.inmobi.monetization): the one the stand-ins give.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
	NETWORK_ERROR
}
