/*
 * On a full grant, refreshes the shared connection info and replaces this result screen with the
 * nearby Wi-Fi screen. A denial just closes the screen.
 */
package app.repair

import android.content.Intent
import com.hjq.permissions.OnPermissionCallback
import com.normetro.free.wifi.WifiNearbyActivity
import com.normetro.free.wifi.WifiResultActivity

class ResultPermissionCallback(private val activity: WifiResultActivity) : OnPermissionCallback {


    override fun onDenied(permissions: List<String?>, never: Boolean) {
        activity.finish()
    }

    /**
     * 用户授予了权限时回调
     *
     * @param all         获取权限是否完全成功
     */
    override fun onGranted(permissions: List<String?>, all: Boolean) {
        if (all) {
            //刷新当前连接信息
            WifiHelper.wifiInfo.value = WifiHelper.wifiManager.connectionInfo
            val intent = Intent(activity, WifiNearbyActivity::class.java)
            activity.startActivity(intent)
            // Finishing after startActivity takes the result screen off the back stack, so
            // pressing Back from the nearby screen does not return here.
            activity.finish()
        }
    }
}
