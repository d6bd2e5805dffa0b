// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): callback of a shown
// full-screen ad; every method is empty for the app to override.
package com.google.android.gms.ads;

/**
 * This lacks the real show-failure, impression and click callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
