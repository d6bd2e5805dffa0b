/*
 * Stores a config response in the "global_config" CacheStore under the key that
 * getGlobalConfigFromCache reads back. Failures are logged at debug level and swallowed, so
 * callers never see them.
 */
package app.config

import android.content.Context
import com.app.free.util.CacheStore
import com.normetro.free.net.model.ConfigModel
import org.koin.core.component.get
import timber.log.Timber

fun saveGlobalConfig(global: ConfigModel.Response) {
    try {
        CacheStore.get(ConfigManager.get<Context>(), "global_config").put( "global_config_data", global)
        Timber.d("Global config saved successful")
    } catch (th: Exception) {
        Timber.d("Global config saved failed")
    }
}
