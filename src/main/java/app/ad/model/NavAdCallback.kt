package app.ad.model

import c.k.b.d.a.m_2
import com.normetro.free.net.model.ConfigModel.AdSource

class NavAdCallback(val adSource: AdSource,
                    val place: AdPlace) : c.k.b.d.a.c_2() {

    override fun onAdClicked() {
    }

    /**
     * Failures are only logged; nothing is cached or retried here.
     */
    override fun e(adError: m_2) {
        o.a.a.a_4.a("loadNavAd fail --- id=${adSource}, place=${place}")
    }
}
