/*
 * Stand-in for the Supersonic Ads SDK's rewarded-video init result (com.supersonicads.sdk.data);
 * the project reads nothing from it.
 */
package com.supersonicads.sdk.data;

public class AdUnitsReady {
}
