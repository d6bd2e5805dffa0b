/*
 * Ad listener for native-style ad loads that only logs failures.
 */
package app.ad.model

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdListener
import timber.log.Timber
import com.normetro.free.net.model.ConfigModel.AdSource

class NavAdCallback(val adSource: AdSource,
                    val place: AdPlace) : AdListener() {

    override fun onAdClicked() {
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Logs the whole source object, not just its placeId.
        Timber.d("loadNavAd fail --- id=${adSource}, place=${place}")
    }
}
