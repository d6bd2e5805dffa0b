/*
 * Shows the connected network's name without its surrounding quotes and redraws the list so the
 * adapter can highlight the matching entry.
 */
package app.repair

import android.net.wifi.WifiInfo
import android.widget.TextView
import com.normetro.free.R
import com.normetro.free.wifi.WifiNearbyActivity

   class SsidObserver(private val activity: WifiNearbyActivity) : (WifiInfo) -> Unit {

    override fun invoke(wifiInfo: WifiInfo) {
        activity.findViewById<TextView>(R.id.tv_wifi_ssid).text =
            wifiInfo.ssid.replace("\"", "")
        activity.adapter.notifyDataSetChanged()
    }
}
