/*
 * Handles app-open ad load results, in the same way as the interstitial callback. A loaded ad is
 * wrapped as an OPEN-type AdBean, stamped with its load time and cached under its place. The START
 * place also posts an EventBus event.
 */
package app.ad.model

import app.config.VpsManager
import app.vpn.traffic.BlockedApps
import com.google.android.gms.ads.LoadAdError
import app.ad.model.AdManager.cachedAds
import com.google.android.gms.ads.appopen.AppOpenAd
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import com.normetro.free.net.model.ConfigModel.AdSource

class OpenAdLoadCallback( val place: AdPlace,  val adSource: AdSource) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(p0: AppOpenAd) {
        Timber.d("loadOpenAd success --- place=$place, id=${adSource.placeId}")
        // Same flag rule as interstitials: VpsManager connected and Play services not in
        // BlockedApps.packages.
        val adBean = AdBean(place, p0, AdSourceType.OPEN, adSource.placeId, adSource.weight, System.currentTimeMillis(),VpsManager.connected && "com.google.android.gms" !in BlockedApps.packages)
        // Overwrites any ad already cached for this place.
        cachedAds[place] = adBean 
        if (place == AdPlace.START) {
            EventBus.getDefault().post(AdPlace.START)
        }
    }

    override fun onAdFailedToLoad(p0: LoadAdError) {
        // On failure it only logs and leaves the cache as it is.
        Timber.d("loadOpenAd fail --- id=${adSource.placeId}, place=$place")
    }
}
