package app.repair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class ConnectCheckTask(private val label: String) {

    // After a grace period, reports a failure if the current network is not the requested one
    suspend fun execute() {
        delay(4500)
        if (WifiHelper.connectionState.value != null
            && label != (WifiHelper.wifiInfo.value?.ssid ?: "")
        ) withContext(Dispatchers.Main) { ShowConnectFailToast().execute() }
    }

}
