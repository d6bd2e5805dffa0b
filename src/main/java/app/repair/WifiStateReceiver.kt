/*
 * Turns three Wi-Fi broadcasts into WifiHelper's LiveData: scan results become a strongest-first
 * list with one entry per SSID, switch changes set wifiEnabled and connectionState, and network
 * changes set detailedState and, on connect, wifiInfo. connectionState is written by both the
 * switch and network branches, so the latest broadcast wins.
 */
package app.repair

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import timber.log.Timber

class WifiStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val unconnected = ConnectionState.ON_UNCONNECTED
        val connected = ConnectionState.CONNECTED
        val closeWifi = ConnectionState.OFF
        when (intent.action) {
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                // Without the updated flag or with an empty list, the previous published list is
                // kept and the log below reports its size.
                if (intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                    && WifiHelper.wifiManager.scanResults.isNotEmpty()
                ) {
                    WifiHelper.wifiManager.scanResults.apply {
                        // Sorting first is what lets distinctBy keep the strongest entry, since it
                        // keeps the first of each SSID: levels -70 and -50 for one SSID leave the
                        // -50 entry.
                        if (size > 1) sortWith(ScanLevelComparator())
                        // Keep only the strongest entry per SSID
                        WifiHelper.scanResults.value = distinctBy { it.SSID }.toList()
                    }
                }
                Timber.d("scanResults---${WifiHelper.scanResults.value?.size}")
            }
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                // A missing extra reads as unknown, which sets wifiEnabled to false and the state
                // to OFF.
                val wifiSwitchState = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN
                )
                WifiHelper.wifiEnabled.value = wifiSwitchState == WifiManager.WIFI_STATE_ENABLED
                WifiHelper.connectionState.value = when {
                    // takeIf yields null when WifiUtil reports a connection, so the elvis falls
                    // through to CONNECTED.
                    WifiHelper.wifiEnabled.value!! -> unconnected.takeIf { !WifiUtil.isWifiConnected() } ?: connected
                    else -> closeWifi
                }
                Timber.d("wifiSwitch---${WifiHelper.wifiEnabled.value}")
                Timber.d("wifiState---${WifiHelper.connectionState.value}")
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                // A missing NetworkInfo extra or a null detailed state leaves every field
                // unchanged.
                intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.run {
                    detailedState?.let {
                        Timber.d("wifiConnectState---$it")
                        WifiHelper.detailedState.value = it
                        if (it == NetworkInfo.DetailedState.CONNECTED) {
                            // wifiInfo is refreshed only on CONNECTED, so in other states it still
                            // holds the last connected network, which ConnectCheckTask reads.
                            WifiHelper.wifiInfo.value = WifiHelper.wifiManager.connectionInfo
                            WifiHelper.connectionState.value = connected
                            Timber.d("wifiInfo---${WifiHelper.wifiManager.connectionInfo}")
                        } else {
                            // Every other detailed state maps to ON_UNCONNECTED or OFF by the
                            // switch, relying on wifiEnabled never being null.
                            WifiHelper.connectionState.value =
                                if (WifiHelper.wifiEnabled.value!!) unconnected else closeWifi
                        }
                    }
                }
            }
        }
    }
}
