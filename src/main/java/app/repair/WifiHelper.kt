/*
 * Keeps Wi-Fi state for the UI in LiveData fields and connects to a chosen network. The init block
 * registers a WifiStateReceiver, which fills scanResults, wifiEnabled, connectionState,
 * detailedState and wifiInfo from system broadcasts for observers such as WifiUiStateHandler and
 * WifiNameBinder. connectWifi takes one of two paths by API level: on 29 and up it issues a
 * NetworkRequest and reports through WifiNetworkCallback; below that it starts a delayed
 * ConnectCheckTask and then enables a saved or newly added configuration. The two helpers at the
 * end classify scan results for callers.
 */
package app.repair

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.PatternMatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.di.AppModules
import com.normetro.App
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

object WifiHelper : KoinComponent {

    /**
     * Resolved through Koin when the object is first touched, so Koin must already be started
     * before any WifiHelper member is used.
     */
    @JvmField
    @SuppressLint("WifiManagerLeak")
    val wifiManager: WifiManager = get<Context>().getSystemService(Context.WIFI_SERVICE) as WifiManager

    val connectivityManager: ConnectivityManager = get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starts as true so the receiver's non-null reads of this value work before the first
     * WIFI_STATE_CHANGED broadcast arrives.
     */
    val wifiEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = true }

    @JvmField
    val scanResults: MutableLiveData<List<ScanResult>> = MutableLiveData()

    /**
     * Stays null until the receiver's first broadcast; ConnectCheckTask shows no toast and
     * WifiUiStateHandler changes no text while it is null.
     */
    @JvmField
    val connectionState: MutableLiveData<ConnectionState> = MutableLiveData()

    val detailedState: MutableLiveData<NetworkInfo.DetailedState> = MutableLiveData()

    val wifiInfo: MutableLiveData<WifiInfo> = MutableLiveData()

    /**
     * onReceive of a receiver registered this way runs on the main thread, which the receiver's
     * direct LiveData value writes depend on.
     */
    init {
        get<Context>().registerReceiver(WifiStateReceiver(), IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        })
    }

    fun connectWifi(ssid: String, capabilities: String, password: String) {
        try {
            // On API 29 and up the app asks the system for a network matching this exact SSID and
            // passphrase; removing the internet capability lets a network without internet access
            // satisfy the request.
            if (Build.VERSION.SDK_INT >= 29) {
                connectivityManager.requestNetwork(
                    NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(
                            WifiNetworkSpecifier.Builder()
                                .setSsidPattern(
                                    PatternMatcher(
                                        ssid,
                                        PatternMatcher.PATTERN_LITERAL
                                    )
                                )
                                .setWpa2Passphrase(password)
                                .build()
                        )
                        .build(), WifiNetworkCallback()
                )
                // Set as soon as the request is issued, before the callback reports success or
                // failure.
                App.initialized = true
            } else {
                // Runs alongside the steps below; after its delay it compares the current
                // network's SSID with this one and may show the failure toast.
                AppModules.appScope.launch {
                    ConnectCheckTask(ssid).execute()
                }
                // Reading configuredNetworks is skipped without fine location permission, and a
                // new configuration is then always added.
                if (ContextCompat.checkSelfPermission(
                        get<Context>(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Reuse an already saved configuration for this network if there is one (saved SSIDs are quoted)
                    wifiManager.configuredNetworks.firstOrNull { "\"$ssid\"" == it.SSID }?.let {
                        Timber.d("enableNetwork last")
                        // A saved entry for "Cafe" has the SSID "\"Cafe\""; on a match,
                        // enableNetwork attempts to connect and the return skips adding a
                        // duplicate configuration.
                        wifiManager.enableNetwork(it.networkId, true)
                        return
                    }
                }
                // The bit sets are cleared first so that only the bits set in the chosen branch
                // below apply.
                WifiConfiguration().apply {
                    allowedAuthAlgorithms.clear()
                    allowedGroupCiphers.clear()
                    allowedKeyManagement.clear()
                    allowedPairwiseCiphers.clear()
                    allowedProtocols.clear()
                    // WifiConfiguration expects ASCII SSIDs and passphrases wrapped in double
                    // quotes.
                    SSID = "\"$ssid\""
                    // Branches are tested in order and the first match decides the key management,
                    // ciphers and key fields.
                    when {
                        capabilities.contains("", true)
                                || capabilities.contains("", true) -> {
                            hiddenSSID = true
                            preSharedKey = "\"$password\""
                            allowedAuthAlgorithms.set(0)
                            allowedGroupCiphers.set(2)
                            allowedKeyManagement.set(1)
                            allowedPairwiseCiphers.set(1)
                            allowedGroupCiphers.set(3)
                            allowedPairwiseCiphers.set(2)
                        }
                        capabilities.contains("", true) -> {
                            hiddenSSID = true
                            preSharedKey = "\"$password\""
                            allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
                            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                            wepTxKeyIndex = 0
                        }
                        else -> {
                            wepKeys[0] = ""
                            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                            wepTxKeyIndex = 0
                        }
                    }
                }.let {
                    // addNetwork returns the new network id, saveConfiguration persists the list,
                    // and enableNetwork with true attempts to connect to that id.
                    it.run {
                        wifiManager.run {
                            addNetwork(it).also {
                                saveConfiguration()
                                enableNetwork(it, true)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from either path is only logged; the caller gets no result or error
            // back.
            Timber.e(e)
        }
    }

    /**
     * True when any of the three case-insensitive substring checks on the capabilities string
     * matches.
     */
    fun isSecuredNetwork(scanResult: ScanResult): Boolean = scanResult.capabilities.contains("", true)
            || scanResult.capabilities.contains("", true)
            || scanResult.capabilities.contains("", true)

    /**
     * Always false above API 28, where the short-circuit also skips reading configuredNetworks;
     * otherwise scan SSID Cafe is matched against saved "\"Cafe\"".
     */
    @SuppressLint("MissingPermission")
    fun isSavedNetwork(result: ScanResult): Boolean =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && wifiManager.configuredNetworks.find { it.SSID == "\"${result.SSID}\"" } != null

}
