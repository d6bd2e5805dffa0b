package app.ad.model

import c.b.a.q1
import c.k.b.d.a.h_2

fun uploadAdValue(
    adValue: h_2,
    className: String,
    placeName: String,
    placeId: String,
    adIdName: String,
) {
    // map the mediation adapter class to a network name
    val channelName = when {
        className.contains("AdMobAdapter") -> "admob"
        className.contains("adcolony") -> "adcolony"
        className.contains("chartboost") -> "chartboost"
        className.contains("inmobi") -> "inmobi"
        className.contains("ironsource") -> "ironsource"
        className.contains("pangle") -> "pangle"
        className.contains("unity") -> "unity"
        className.contains("vungle") -> "vungle"
        className.contains(".mtg") -> "mintegral"
        else -> className
    }

    val adRevenue = c.b.a.r("admob_sdk")
    adRevenue.c_4 = try {
        // Micros to currency units, for example 1500000 becomes 1.5.
        adValue.c / 1000000.0
    } catch (e: Exception) {
        0.0
    }
    adRevenue.d = adValue.b
    adRevenue.e = channelName
    adRevenue.g = placeName
    adRevenue.f = placeId
    // adIdName is attached only when both key and value pass the q1.r check.
    if (q1.r("ad_m106_adidname", "key", "Callback") && q1.r(adIdName, "value", "Callback")) {
        if (adRevenue.h == null) {
            adRevenue.h = LinkedHashMap()
        }
        if (adRevenue.h.put("ad_m106_adidname", adIdName) != null) {
            c.b.a.r.a.d("Key %s was overwritten", "ad_m106_adidname")
        }
    }
    val adjustInstance = c.b.a.q.v0()
    // Revenue is sent only when the instance check passes.
    if (adjustInstance.a()) {
        adjustInstance.a.g(adRevenue)
    }

    o.a.a.a_4.a(
        "AdController uploadAdValue-----" +
                "valueMicros=${adValue.c}" +
                ", currencyCode=${adValue.b}" +
                ", channelName=$channelName" +
                ", placeName=$placeName, placeId=$placeId, adIdName=$adIdName"
    )
}
