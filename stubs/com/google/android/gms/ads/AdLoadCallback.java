// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the load callback of
// full-screen ads; every method is empty for the app to override.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
