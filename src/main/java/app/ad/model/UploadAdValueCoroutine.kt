/*
 * Reports one ad revenue value to the app's backend. The upload runs on the IO dispatcher and
 * builds a JSON body of device fields plus a one-item list of ad value data. Its API client and
 * Context come from the global Koin container. The wrapper class lets callers launch the upload as
 * a suspend block with a CoroutineScope receiver.
 */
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
import com.google.android.gms.ads.AdValue
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.normetro.free.net.model.ValueModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import org.koin.core.component.get

suspend fun uploadAdValueCoroutine(adValue: AdValue, advId: String, format: String) {
    // Work moves to the IO dispatcher because it includes package manager lookups, advertising id
    // lookup and the network request.
    withContext(Dispatchers.IO) {
        val serverBean = VpsManager.serversLiveData.value
        // When no server is set, the host and so the uploaded "ip" field are empty.
        val host = serverBean?.host ?: ""
        val valueBean = ValueModel(
            host,
            advId,
            adValue.currencyCode,
            adValue.precisionType,
            adValue.valueMicros,
            "admob",
            format
        )

        // resolve dependencies from the Koin root scope
        val api: AdValueApi = KoinHolder.get()
        // Koin must already be started and hold a Context binding, or this lookup fails.
        val context: Context = KoinHolder.get()
        // Top-level fields describe the device, app and time of the report.
        val bean = JsonObject().apply {
            addProperty("country", context.getCountry())
            addProperty("lang", context.getLanguage())
            addProperty("ver", context.getVersionCode())
            addProperty("sdk", Build.VERSION.SDK_INT)
            addProperty("aid", context.getAndroidId())
            // The advertising id is read from the device here, on top of the advId argument that
            // goes into the list entry.
            addProperty("adid", AdvertisingIdHelper.getAdvertisingId(context))
            addProperty("pkg", context.packageName)
            addProperty("plmn", context.getNetworkOperator())
            addProperty("simCountryIos", context.getSimCountryIso2())
            addProperty(
                "currentTime", System.currentTimeMillis()
            )
            // firstInstallTime comes from the package info of this app and is in epoch
            // milliseconds, like currentTime.
            addProperty(
                "firstOpen", context.getPackageManager()
                    .getPackageInfo(context.packageName, 0).firstInstallTime
            )
        }
        val adValueDataList = JsonArray()
        // Copies the ValueModel fields into the wire key names, for example unitCode goes in as
        // "currencyCode" and values as "valueMicros".
        val adValueData = JsonObject().apply {
            addProperty("ip", valueBean.uploadIp)
            addProperty("adid", valueBean.advId)
            addProperty("currencyCode", valueBean.unitCode)
            addProperty("precisionType", valueBean.precision)
            addProperty("valueMicros", valueBean.values)
            addProperty("adcode", valueBean.adPlatform)
            addProperty("adformat", valueBean.format)
        }
        adValueDataList.add(adValueData)
        // The list always holds exactly this one entry.
        bean.add("adValuesDataList", adValueDataList)

        // Any exception from building the body or from this call is not caught here and reaches
        // the caller's coroutine.
        api.reportAdValues(bean)
    }
}

/**
 * The upload above as a coroutine block that the Java paid-event callbacks launch; the
 * continuation argument of their calls is unused.
 */
class UploadAdValueCoroutine(
    private val adValue: AdValue,
    private val advId: String,
    private val format: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each call runs one upload with the stored values; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = uploadAdValueCoroutine(adValue, advId, format)
}
