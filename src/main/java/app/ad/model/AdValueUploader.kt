/*
 * Reports one paid-ad event to Adjust as ad revenue and writes the same values to the debug log.
 * The mediation adapter class name picks the network label, which is sent with the placement name,
 * unit id and ad id name.
 */
package app.ad.model

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.google.android.gms.ads.AdValue
import timber.log.Timber

fun uploadAdValue(
    adValue: AdValue,
    className: String,
    placeName: String,
    placeId: String,
    adIdName: String,
) {
    // map the mediation adapter class to a network name
    val channelName = when {
        // Checks run top to bottom and the first match wins. Only this check uses mixed case; the
        // others match lowercase text, and all of them are case-sensitive.
        className.contains("AdMobAdapter") -> "admob"
        className.contains("adcolony") -> "adcolony"
        className.contains("chartboost") -> "chartboost"
        className.contains("inmobi") -> "inmobi"
        className.contains("ironsource") -> "ironsource"
        className.contains("pangle") -> "pangle"
        className.contains("unity") -> "unity"
        className.contains("vungle") -> "vungle"
        // Any class name that matches no check is sent unchanged as the network.
        className.contains(".mtg") -> "mintegral"
        else -> className
    }

    val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
    // Micros are turned into currency units, so 1500000 micros becomes 1.5.
    adRevenue.setRevenue(adValue.valueMicros / 1000000.0, adValue.currencyCode)
    adRevenue.setAdRevenueNetwork(channelName)
    adRevenue.setAdRevenuePlacement(placeName)
    adRevenue.setAdRevenueUnit(placeId)
    adRevenue.addCallbackParameter("ad_m106_adidname", adIdName)
    Adjust.trackAdRevenue(adRevenue)

    Timber.d(
        "AdController uploadAdValue-----" +
                "valueMicros=${adValue.valueMicros}" +
                ", currencyCode=${adValue.currencyCode}" +
                ", channelName=$channelName" +
                ", placeName=$placeName, placeId=$placeId, adIdName=$adIdName"
    )
}
