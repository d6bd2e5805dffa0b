// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
// serves: listener of a banner or native load; every method is empty for the app to override.
package com.google.android.gms.ads;

/**
 * This lacks the real onAdImpression, onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
