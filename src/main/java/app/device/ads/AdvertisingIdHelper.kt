/*
 * Keeps the advertising id in a volatile field after the first non-empty lookup. Until then, each
 * call queries Play services again, and any exception yields "".
 */
package app.device.ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The Google advertising id. A blocking call: run it off the main thread. "" where Play services
 * give none; the first id found is kept.
 */
object AdvertisingIdHelper {
    @Volatile
    private var id: String? = null

    @JvmStatic
    fun getAdvertisingId(context: Context): String = id ?: try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty().also { if (it.isNotEmpty()) id = it }
    } catch (e: Exception) {
        ""
    }
}
