/*
 * Returns the config that saveGlobalConfig stored. If the cache holds nothing usable, it falls
 * back to the "global" asset bundled with the app, which is decrypted and parsed with Gson.
 */
package app.config

import android.content.Context
import com.app.free.util.CacheStore
import com.crypt.CryptUtils
import com.google.gson.Gson
import com.normetro.free.net.model.ConfigModel
import org.koin.core.component.get
import timber.log.Timber

fun getGlobalConfigFromCache(): ConfigModel.Response? {
    // as? yields null for both a missing entry and an object of another type, and either case
    // leads to the asset path.
    return (CacheStore.get(ConfigManager.get<Context>(), "global_config")
        .getObject("global_config_data") as? ConfigModel.Response).let {  response ->
        if (response == null) {

            Timber.d("Global config from file")
            val file = ConfigManager.get<Context>().assets.open("global")
            // use closes the asset stream after it is read. Errors from a missing asset or from
            // decryption are not caught here.
            val fileData = CryptUtils.decryptData(file.use { it.readBytes() })

            ConfigManager.get<Gson>().fromJson(String(fileData ),
                ConfigModel.Response::class.java)

        } else {

            Timber.d("Global config from cache")
            response
        }
    }
}
