/*
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter (an ad service, not served here): the
 * class under which an AdRequest carries AdMob's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
