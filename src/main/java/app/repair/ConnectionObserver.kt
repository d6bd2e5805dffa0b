/*
 * Handles each detailed Wi-Fi state for the nearby-networks screen, keeping the last state on the
 * activity to spot a fresh connection.
 */
package app.repair

import android.content.Intent
import android.net.NetworkInfo
import android.widget.Toast
import com.normetro.free.R
import com.normetro.free.wifi.WifiActivity
import com.normetro.free.wifi.WifiNearbyActivity

   class ConnectionObserver(private val activity: WifiNearbyActivity) :
    (NetworkInfo.DetailedState) -> Unit {

    override fun invoke(state: NetworkInfo.DetailedState) {
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            // Still holds the previous state here, so only a step from OBTAINING_IPADDR to
            // CONNECTED toasts and leaves for the Wi-Fi screen.
            if (activity.networkState === NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.wifi_connect_succeed),
                    Toast.LENGTH_SHORT
                ).show()

                activity.startActivity(Intent(activity, WifiActivity::class.java))
                activity.finish()
            }
        }
        activity.networkState = state
    }
}
