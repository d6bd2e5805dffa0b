/*
 * Polls system traffic counters once a second while the coroutine is active and shows the download
 * rate on the nearby-networks screen, keeping the previous byte counts and time in WifiUtil
 * between ticks.
 */
package app.repair

import android.content.Context
import android.net.TrafficStats
import android.widget.TextView
import com.normetro.free.R
import com.normetro.free.wifi.WifiNearbyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.koin.core.component.get
import timber.log.Timber

internal suspend fun CoroutineScope.updateSpeed(activity: WifiNearbyActivity) {
    while (isActive) {
        val currentSpeed = activity.findViewById<TextView>(R.id.tv_wifi_speed)
        // Totals are converted to kilobytes; where the counter is reported unsupported both values
        // fall back to zero.
        val netWorkRxSped =
            if (TrafficStats.getUidRxBytes(WifiUtil.get<Context>().applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0L else TrafficStats.getTotalRxBytes() / 1024
        val netWorkTxSped =
            if (TrafficStats.getUidRxBytes(WifiUtil.get<Context>().applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0L else TrafficStats.getTotalTxBytes() / 1024

        val currentTime = System.currentTimeMillis()

        // Rate is the kilobyte delta scaled by elapsed milliseconds; e.g. 300 kB more over 1500 ms
        // gives 300*1000/1500 = 200 kB/s.
        val mCurrentSpeed =
            (netWorkRxSped - WifiUtil.lastRxKb) * 1000 / (currentTime - WifiUtil.lastSpeedCheckTime)
        val mUploadSpeed =
            (netWorkTxSped - WifiUtil.lastTxKb) * 1000 / (currentTime - WifiUtil.lastSpeedCheckTime)

        WifiUtil.lastSpeedCheckTime = currentTime
        WifiUtil.lastRxKb = netWorkRxSped
        WifiUtil.lastTxKb = netWorkTxSped

        Timber.d("网络-x-速度下行:${mCurrentSpeed} kB/s 上行:${mUploadSpeed} kB/s")
        currentSpeed.text = "$mCurrentSpeed kB/s"
        delay(1000)
    }
}
