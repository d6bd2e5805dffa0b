// Stand-in for the AdMob mediation adapter of Google Mobile Ads (com.google.android.gms:play-services-ads):
// the app names this class to pass its network extras.
package com.google.ads.mediation.admob;

/**
 * This is empty, unlike the real adapter class.
 */
public final class AdMobAdapter {
}
