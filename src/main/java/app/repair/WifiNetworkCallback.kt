/*
 * Callback for the API 29 and up request made in WifiHelper.connectWifi: an available network is
 * only logged, while onUnavailable shows the connection-failed toast and logs it, matching what
 * ConnectCheckTask does on older versions.
 */
package app.repair

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.widget.Toast
import com.normetro.free.R
import org.koin.core.component.get
import timber.log.Timber

internal class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Timber.d("onAvailable---$network")
    }

    override fun onUnavailable() {
        super.onUnavailable()
        WifiHelper.get<Context>().run {
            Toast.makeText(
                this,
                getString(R.string.wifi_connection_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
        Timber.d("onUnavailable")
    }

}
