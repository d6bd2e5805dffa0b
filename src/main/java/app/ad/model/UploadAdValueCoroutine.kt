package app.ad.model

import android.content.Context
import android.os.Build
import app.config.VpsManager
import app.device.ads.AdvertisingIdHelper
import app.device.getAndroidId
import app.device.getCountry
import app.device.getLanguage
import app.device.getNetworkOperator
import app.device.getSimCountryIso2
import app.device.getVersionCode
import app.net.api.AdValueApi
import c.k.b.d.a.h_2
import c.k.e.l_2
import c.k.e.r
import com.normetro.free.net.model.ValueModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher, so the package lookup and API call stay off the caller's thread.
 */
suspend fun uploadAdValueCoroutine(adValue: h_2, advId: String, format: String) {
    withContext(Dispatchers.IO) {
        val serverBean = VpsManager.serversLiveData.value
        // With no server value the upload still happens, with an empty host.
        val host = serverBean?.host ?: ""
        val valueBean = ValueModel(
            host,
            advId,
            adValue.b,
            adValue.a,
            adValue.c,
            "admob",
            format
        )

        // resolve dependencies from the Koin root scope
        val koinComponent: m.b.b.e.a = KoinHolder
        // Uses the component's own scope when it has one, otherwise the instance from c().
        val api = (if (koinComponent is m.b.b.e.b) koinComponent.a() else koinComponent.c().a_4.f)
            .a(AdValueApi::class, null, null) as AdValueApi
        val context = (if (koinComponent is m.b.b.e.b) koinComponent.a() else koinComponent.c().a_4.f)
            .a(Context::class, null, null) as Context
        val bean = r().apply {
            g("country", context.getCountry())
            g("lang", context.getLanguage())
            e("ver", context.getVersionCode())
            e("sdk", Build.VERSION.SDK_INT)
            g("aid", context.getAndroidId())
            g("adid", AdvertisingIdHelper.getAdvertisingId(context))
            g("pkg", context.packageName)
            g("plmn", context.getNetworkOperator())
            g("simCountryIos", context.getSimCountryIso2())
            e(
                "currentTime", System.currentTimeMillis()
            )
            // Install time of this app's own package, in epoch milliseconds.
            e(
                "firstOpen", context.getPackageManager()
                    .getPackageInfo(context.packageName, 0).firstInstallTime
            )
        }
        // The list always carries exactly one entry, this ad value.
        val adValueDataList = l_2()
        val adValueData = r().apply {
            g("ip", valueBean.uploadIp)
            g("adid", valueBean.advId)
            g("currencyCode", valueBean.unitCode)
            e("precisionType", valueBean.precision)
            // Sent as raw micros, unlike uploadAdValue, which divides by one million.
            e("valueMicros", valueBean.values)
            g("adcode", valueBean.adPlatform)
            g("adformat", valueBean.format)
        }
        adValueDataList.b.add(adValueData)
        bean.a.put("adValuesDataList", adValueDataList)

        // Any exception from the call propagates to the calling coroutine.
        api.reportAdValues(bean)
    }
}
