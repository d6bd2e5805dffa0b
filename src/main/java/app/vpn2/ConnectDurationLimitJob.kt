package app.vpn2

import app.config.ConfigManager
import app.log.Logger
import kotlinx.coroutines.delay

suspend fun connectDurationLimit(viewModel: VpnViewModel) {
    // Limit is in minutes, e.g. 30 gives 1,800,000 ms.
    val maxConnectDuration = ConfigManager.connectedDurationLimit * 60 * 1000L
    delay(maxConnectDuration)
    viewModel.disconnect()
    Logger.log("maxConnectDuration")
}
