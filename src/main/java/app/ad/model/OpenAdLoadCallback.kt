package app.ad.model

import app.config.VpsManager
import app.vpn.traffic.BlockedApps
import c.k.b.d.a.m_2
import com.normetro.free.net.model.ConfigModel.AdSource

class OpenAdLoadCallback( val place: AdPlace,  val adSource: AdSource) : c.k.b.d.a.v.a.a_2() {
    override fun b(p0: c.k.b.d.a.v.a) {
        o.a.a.a_4.a("loadOpenAd success --- place=$place, id=${adSource.placeId}")
        // Same flag rule as interstitials: VpsManager initialized and Play services not in
        // BlockedApps.packages.
        val adBean = AdBean(place, p0, AdSourceType.open, adSource.placeId, adSource.weight, System.currentTimeMillis(),VpsManager.initialized && "com.google.android.gms" !in BlockedApps.packages)
        cachedAds[place] = adBean 
        // As with interstitials, only START triggers the extra notification.
        if (place == AdPlace.START) {
            m.a.a.c_2.b().f(AdPlace.START)
        }
    }

    override fun a(p0: m_2) {
        o.a.a.a_4.a("loadOpenAd fail --- id=${adSource.placeId}, place=$place")
    }
}
