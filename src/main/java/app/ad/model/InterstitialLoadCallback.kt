/*
 * Handles interstitial load results for one ad place and source. A successful load wraps the ad in
 * an AdBean and stores it in the shared cache under its place. The START place also posts an
 * EventBus event.
 */
package app.ad.model

import app.config.VpsManager
import app.vpn.traffic.BlockedApps
import com.google.android.gms.ads.LoadAdError
import app.ad.model.AdManager.cachedAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import com.normetro.free.net.model.ConfigModel.AdSource

class InterstitialLoadCallback(val place: AdPlace,   val adSource: AdSource) : InterstitialAdLoadCallback() {
   

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load only logs, so any bean already cached for this place stays.
        Timber.d("loadIntAd fail --- id=${adSource.placeId}, place=${place}")
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        
        Timber.d("loadIntAd success --- place=${place}, id=${adSource.placeId}")
        // Last flag is true only when VpsManager is connected and "com.google.android.gms" is
        // absent from BlockedApps.packages.
        val adBean = AdBean(place, ad, AdSourceType.INT, adSource.placeId, adSource.weight, System.currentTimeMillis(),VpsManager.connected && "com.google.android.gms" !in BlockedApps.packages)
        // Replaces any earlier bean for this place, so each place holds at most one cached ad.
        cachedAds[place]=adBean
        if (place == AdPlace.START) {
            // Posts the START place on the default bus so subscribers learn the start ad is ready.
            EventBus.getDefault().post(AdPlace.START)
        }

    }
}
