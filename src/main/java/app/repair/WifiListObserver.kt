/*
 * Replaces the adapter's rows on the nearby-networks screen with each newly delivered scan list.
 */
package app.repair

import android.net.wifi.ScanResult
import com.normetro.free.wifi.WifiNearbyActivity

   class WifiListObserver(private val activity: WifiNearbyActivity) : (List<ScanResult>) -> Unit {

    override fun invoke(list: List<ScanResult>) {
        activity.adapter.setList(list)
    }
}
