package app.config

import android.content.Context
import android.os.Bundle
import app.net.api.ConfigApi
import com.app.free.util.buildParams
import com.google.firebase.analytics.FirebaseAnalytics
import j.a.k0
import kotlinx.coroutines.withContext
import org.koin.core.component.get

suspend fun fetchGlobalConfig() {
    try {
        ConfigManager.get<ConfigApi>().fetchConfig(
            body = ConfigManager.get<Context>().buildParams()
        ).apply {
            // Non-200 returns without applying or saving, so the current config stays.
            if (status != 200) {
                FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
                    .logEvent("config_request", Bundle().apply { putString("result", "status!=200") })
                return
            }
            // Applied before saving, so memory updates even if the save fails, since save errors
            // are swallowed.
            ConfigManager.applyConfig(this)
            withContext(k0.b_3) { saveGlobalConfig(this@apply) }
            o.a.a.a_4.a("Global config from net")
            FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
                .logEvent("config_request", Bundle().apply { putString("result", "success") })
        }
    } catch (throwable: Exception) {
        // The message may be null.
        FirebaseAnalytics.getInstance(ConfigManager.get<Context>())
            .logEvent("config_request", Bundle().apply { putString("result", throwable.message) })
    }
}
