/*
 * Fetches the global config from the server using device parameters. A successful response is
 * applied in memory, then saved to the cache on the IO dispatcher. Each outcome is reported to
 * Firebase Analytics as a config_request event with a result string.
 */
package app.config

import android.content.Context
import android.os.Bundle
import app.net.api.ConfigApi
import app.device.buildParams
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import timber.log.Timber

suspend fun fetchGlobalConfig() {
    try {
        ConfigManager.get<ConfigApi>().fetchConfig(
            body = ConfigManager.get<Context>().buildParams()
        ).apply {
            // status is a field of the decoded body. Any value other than 200 returns before apply
            // or save, so the previously loaded config stays in use.
            if (status != 200) {
                FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
                    .logEvent("config_request", Bundle().apply { putString("result", "status!=200") })
                return
            }
            // The response is applied before it is saved, so memory is updated even when saving
            // fails.
            ConfigManager.applyConfig(this)
            withContext(Dispatchers.IO) { saveGlobalConfig(this@apply) }
            Timber.d("Global config from net")
            FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
                .logEvent("config_request", Bundle().apply { putString("result", "success") })
        }
    } catch (throwable: Exception) {
        // throwable.message can be null, in which case the result is stored as null.
        FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
            .logEvent("config_request", Bundle().apply { putString("result", throwable.message) })
    }
}
