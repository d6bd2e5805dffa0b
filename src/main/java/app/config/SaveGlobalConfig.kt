package app.config

import android.content.Context
import com.app.free.util.CacheStore
import com.normetro.free.net.model.ConfigModel
import org.koin.core.component.get

fun saveGlobalConfig(global: ConfigModel.Response) {
    try {
        // Failures are only logged and never rethrown.
        CacheStore.get(ConfigManager.get<Context>(), "global_config").put( "global_config_data", global)
        o.a.a.a_4.a("Global config saved successful")
    } catch (th: Exception) {
        o.a.a.a_4.a("Global config saved failed")
    }
}
