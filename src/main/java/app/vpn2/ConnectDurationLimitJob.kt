/*
 * Waits out the configured connection time limit, then disconnects the view model and logs it.
 * ConnectDurationLimitJob runs this as a suspend lambda and ignores its scope.
 */
package app.vpn2

import app.config.ConfigManager
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun connectDurationLimit(viewModel: VpnConnectViewModel) {
    // Converts minutes to milliseconds, for example 30 gives 1,800,000.
    val maxConnectDuration = ConfigManager.connectedDurationLimit * 60 * 1000L
    delay(maxConnectDuration)
    viewModel.disconnect()
    Logger.log("maxConnectDuration")
}

/** The suspend block ConnectionStateObserver launches (from Java): connectDurationLimit(viewModel). */
class ConnectDurationLimitJob(private val viewModel: VpnConnectViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connectDurationLimit(viewModel)
}
