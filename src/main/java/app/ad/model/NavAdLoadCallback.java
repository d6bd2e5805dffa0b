/*
 * Handles a native ad that loaded successfully by logging it and storing a new AdBean for its
 * place in AdManager.cachedAds.
 */
package app.ad.model;

import com.normetro.free.net.model.ConfigModel;

import app.config.VpsManager;
import com.google.android.gms.ads.nativead.NativeAd;
import timber.log.Timber;
import app.vpn.traffic.BlockedApps;

/**
 * Nav 广告加载成功回调，缓存加载到的广告
 */
public final class NavAdLoadCallback implements NativeAd.OnNativeAdLoadedListener {

    public final AdPlace place;
    public final ConfigModel.AdSource adSource;

    public NavAdLoadCallback(AdPlace place, ConfigModel.AdSource adSource) {
        this.place = place;
        this.adSource = adSource;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        Timber.d("loadNavAd success --- place=" + place + ", id=" + adSource.getPlaceId());
        // The record keeps the load time in milliseconds and a flag that is true only if the VPN
        // was connected and the Google Play services package was not blocked at the moment of
        // loading.
        AdManager.cachedAds.put(place, new AdBean(place, nativeAd, AdSourceType.NATIVE, adSource.getPlaceId(), adSource.getWeight(),
                System.currentTimeMillis(), VpsManager.connected && !BlockedApps.packages.contains("com.google.android.gms")));
    }

}
