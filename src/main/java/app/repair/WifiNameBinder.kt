/*
 * Observer for wifiInfo that writes the SSID into the wifiName view with every double quote
 * removed, so "\"Cafe\"" shows as Cafe.
 */
package app.repair

import android.net.wifi.WifiInfo
import android.widget.TextView
import com.normetro.free.R
import com.normetro.free.wifi.WifiActivity

internal class WifiNameBinder(private val activity: WifiActivity) : (WifiInfo) -> Unit {

    override fun invoke(wifiInfo: WifiInfo) {
        (activity.findCachedViewById(R.id.wifiName) as TextView).text = wifiInfo.ssid.replace("\"", "")
    }
}
