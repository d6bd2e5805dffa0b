package app.ad.model

import app.config.VpsManager
import app.vpn.traffic.BlockedApps
import c.k.b.d.a.m_2
import com.normetro.free.net.model.ConfigModel.AdSource

class InterstitialLoadCallback(val place: AdPlace,   val adSource: AdSource) : c.k.b.d.a.z.b() {
   

    override fun a(adError: m_2) {
        o.a.a.a_4.a("loadIntAd fail --- id=${adSource.placeId}, place=${place}")
    }

    override fun b(ad: c.k.b.d.a.z.a) {
        
        o.a.a.a_4.a("loadIntAd success --- place=${place}, id=${adSource.placeId}")
        // Last flag is true only when VpsManager is initialized and "com.google.android.gms" is
        // absent from BlockedApps.packages.
        val adBean = AdBean(place, ad, AdSourceType.c, adSource.placeId, adSource.weight, System.currentTimeMillis(),VpsManager.initialized && "com.google.android.gms" !in BlockedApps.packages)
        // Replaces any ad already cached for this place.
        cachedAds[place]=adBean
        if (place == AdPlace.START) {
            m.a.a.c_2.b().f(AdPlace.START)
        }

    }
}
