/*
 * Shows a short toast with the connection-failed string, using the Context that WifiHelper
 * resolves through Koin; ConnectCheckTask calls it on the main dispatcher.
 */
package app.repair

import android.content.Context
import android.widget.Toast
import com.normetro.free.R
import org.koin.core.component.get

internal class ShowConnectFailToast {

    fun execute() = WifiHelper.get<Context>().run {
        Toast.makeText(
            this,
            getString(R.string.wifi_connection_failed),
            Toast.LENGTH_SHORT
        ).show()
    }

}
