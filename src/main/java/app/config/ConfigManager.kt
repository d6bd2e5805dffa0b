/*
 * Holds app-wide settings that start with built-in defaults until a config response replaces them.
 * applyConfig copies the values from a response into these fields, refills BlockedApps from the
 * proxy blacklist and routes ad configs into AdManager. preloadConfig reads the cached or bundled
 * config on the IO dispatcher and then hands it to applyConfig. fetchGlobalConfig calls
 * applyConfig again later with a fresh server response, overwriting these same fields.
 */
package app.config

import app.ad.model.AdManager
import app.ad.model.AdPlace
import com.normetro.free.net.model.ConfigModel.ConnectMode
import com.normetro.free.net.model.ConfigModel.Response
import com.normetro.free.net.model.ConfigModel.UpdateCfgs
import com.normetro.free.net.model.VpsModel.Location
import app.vpn.traffic.BlockedApps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import timber.log.Timber

object ConfigManager : KoinComponent {
    var connectedDurationLimit: Int = 60
    var configPullInterval: Int = 2 * 60
    @JvmField
    var startTime =10

    var priorityCountry =  "US"
    var connectModes: List<ConnectMode> = arrayListOf()

    var updateCfgs: UpdateCfgs? = null
    var functionEntranceSwitch = false

    var proxyBlackList: String = ""
    /**
     * A null response changes no field, but the blacklist and ad steps below still run, with the
     * current proxyBlackList.
     */
    fun applyConfig(response: Response?) {
        response?.let {
            // Non-null response fields are always copied, while nullable ones are copied only when
            // present, so a missing value keeps whatever was set before.
            configPullInterval = it.configPullInterval
            startTime = it.startTime
            it.priorityCountry?.let { priorityCountry = it }
            connectedDurationLimit = it.connectedDurationLimit
            it.connectModes?.let {
                connectModes = it
            }
            it.updateCfgs?.let {
                updateCfgs = it
            }
            it.functionEntranceSwitch?.let {
                functionEntranceSwitch = it
            }
            it.ProxyBlackList?.let {
                proxyBlackList = it
            }
        }
        // The blacklist is split on commas without trimming, so "a, b" gives "a" and " b".
        // BlockedApps is cleared, then prepare runs, then the entries are added. An empty string
        // skips the whole step and leaves BlockedApps as it was.
        if (proxyBlackList.isNotEmpty()) {
            val packageList = proxyBlackList.split(",")
            BlockedApps.packages.clear()
            BlockedApps.prepare()
            BlockedApps.packages.addAll(packageList)
            packageList.forEach {
                Timber.d("BlackPackageName=$it")
            }
        }
        // Only entries whose adPlace string equals an AdPlace name are stored, so valueOf never
        // sees an unknown name and cannot throw. A later entry for the same place overwrites an
        // earlier one.
        response?.adCfgs?.let {
            it.forEach { it2 ->
                AdPlace.values().forEach {
                    if (it.name == it2.adPlace) {
                        AdManager.adConfigs[AdPlace.valueOf(it2.adPlace)] = it2
                    }
                }
            }
        }
    }

    /**
     * Reads inside withContext(Dispatchers.IO), then applies in the caller's context.
     */
    suspend fun preloadConfig() {
        withContext(Dispatchers.IO) {
            getGlobalConfigFromCache()
        }.let {
            // Any exception from reading the asset propagates to the caller, because applyConfig
            // runs after withContext returns.
            applyConfig(it)
        }
    }

    /**
     * Null until the IP location has been fetched; its readers then leave their fields empty.
     */
    var vpsLocation: Location? = null
}
