/*
 * Holds the ad unit id that MainActivity gives its interstitial ad.
 */
package com.lordarex.cricket.team.create.logo.free;

public class AdsId {

    public static String ADMOBINIT = "ca-app-pub-0000000000000000/0000000000";
}
