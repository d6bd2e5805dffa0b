/*
 * Handles the permission result for the nearby Wi-Fi screen. A denial closes the activity. A full
 * grant refreshes the shared connection info, asks for a new scan and shows the search layout for
 * 2500 ms before switching back to the list.
 */
package app.repair

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.hjq.permissions.OnPermissionCallback
import com.normetro.free.R
import com.normetro.free.wifi.WifiNearbyActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//权限回调
 class NearbyPermissionCallback (private val activity: WifiNearbyActivity) : OnPermissionCallback {

    override fun onDenied(permissions: List<String>, never: Boolean) {
        activity.finish()
    }

    override fun onGranted(permissions: List<String?>, all: Boolean) {

        // A partial grant does nothing and leaves the screen as it was.
        if (all) {
            //刷新当前连接信息
            WifiHelper.wifiInfo.value = WifiHelper.wifiManager.connectionInfo
            activity.lifecycleScope.launch {
                //手动发起一次扫描
                WifiHelper.wifiManager.startScan()
                val wifiListLayout = activity.findViewById<ConstraintLayout>(R.id.wifiListLayout)
                wifiListLayout.visibility = View.INVISIBLE
                val wifiSearchLayout = activity.findViewById<ConstraintLayout>(R.id.wifiSearchLayout)
                wifiSearchLayout.visibility = View.VISIBLE
                // This runs in lifecycleScope, so if the activity is destroyed during the wait,
                // the layouts are not touched again.
                delay(2500)
                wifiSearchLayout.visibility = View.INVISIBLE
                wifiListLayout.visibility = View.VISIBLE

            }
        }
    }
}
