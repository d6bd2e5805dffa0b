/*
 * Supplies the server list without the network. A Response stored in prefs is returned as is;
 * otherwise the bundled encrypted "vpslist" asset is decrypted and parsed with Gson.
 * NetServerLoader runs it on the IO dispatcher as its fallback.
 */
package app.config

import android.content.Context
import app.device.PrefsStore
import com.crypt.CryptUtils
import com.google.gson.Gson
import com.normetro.free.net.model.VpsModel.Response
import org.koin.core.component.get
import timber.log.Timber

class LocalServerLoader {
    fun load(): Response {
        val prefs = PrefsStore
            .prefs(VpsManager.instance.get(), "vpn_file_name")
        // The safe cast sends both a missing entry and a value of another type down the asset
        // path.
        val cachedVpsData = prefs
            .get("vpn_data") as? Response
        return if (cachedVpsData == null) {
            Timber.d("vps无缓存，使用assets")
            val openFD = VpsManager.instance.get<Context>().assets
                .open("vpslist")
            val readBytes = openFD.use { it.readBytes() }
            val decryptDataArray = CryptUtils
                .decryptData(readBytes)
            // Decoded with the platform default charset, which is UTF-8 on Android.
            val decryptedData = String(decryptDataArray)
            val gson = VpsManager.instance.get<Gson>()
            gson.fromJson(decryptedData, Response::class.java)
        } else {
            Timber.d("Vpn使用缓存数据")
            cachedVpsData
        }
    }
}
