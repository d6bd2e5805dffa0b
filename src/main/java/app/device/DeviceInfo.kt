/*
 * Kotlin extensions on Context that read locale, version, identifiers and telephony codes;
 * buildParams gathers them into one JsonObject of request parameters. Most readers turn failures
 * into "" or 0 so every property gets a value. Because buildParams calls AdvertisingIdHelper, that
 * helper's blocking rule also applies to buildParams.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.device.ads.AdvertisingIdHelper
import com.google.gson.JsonObject

/**
 * Settings.Secure.getString can return null; callers get "" instead.
 */
@SuppressLint("HardwareIds")
fun Context.getAndroidId(): String = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * Any failure, such as a missing telephony service, yields "" rather than throwing.
 */
fun Context.getSimCountryIso2() = try {
    (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
} catch (e: Exception) {
    ""
}


// Operator code of the current network, falling back to the SIM's operator; "" when unavailable.
fun Context.getNetworkOperator(): String? = try {
    // A null service fails this non-null cast, and the Throwable catch below turns that failure
    // into "".
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var mcc = tm.networkOperator
    // An empty network operator falls back to the SIM's code; if both are empty, the empty string
    // passes through.
    if (TextUtils.isEmpty(mcc)) {
        mcc = tm.simOperator
    }
    mcc
} catch (e: Throwable) {
    // Returns null here; the let below turns null and empty into "".
    null
}.let {
    if (it == null || TextUtils.isEmpty(it)) {
        ""
    } else {
        it
    }
}

/**
 * Reads the configuration's primary locale; the country can be empty, for example for a locale
 * that names only a language.
 */
fun Context.getCountry(): String = this.resources.configuration.locale.country

fun Context.getLanguage(): String = this.resources.configuration.locale.language

/**
 * Returns 0 when this package's info cannot be found.
 */
fun Context.getVersionCode(): Int {
    val pm: PackageManager = this.getPackageManager()
    try {
        // Flags 0 request no extra package data; only the int versionCode is read.
        return pm.getPackageInfo(this.getPackageName(), 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return 0
}

fun Context.buildParams(): JsonObject = JsonObject().apply {
    addProperty("country", getCountry())
    addProperty("lang", getLanguage())
    // ver is 0 when getVersionCode cannot find this package.
    addProperty("ver", getVersionCode())
    addProperty("sdk", Build.VERSION.SDK_INT)
    addProperty("aid", getAndroidId())
    addProperty("adid", AdvertisingIdHelper.getAdvertisingId(this@buildParams))
    addProperty("pkg", packageName)
    // plmn is never null here, since getNetworkOperator maps both null and empty to "".
    addProperty("plmn", getNetworkOperator())
    addProperty("simCountryIos", getSimCountryIso2())
    // Both currentTime and firstOpen are epoch milliseconds, so they compare directly.
    addProperty("currentTime", System.currentTimeMillis())
    // Unlike getVersionCode, this lookup has no catch, so a NameNotFoundException would propagate
    // out of buildParams.
    addProperty("firstOpen", packageManager.getPackageInfo(packageName, 0).firstInstallTime)
}
