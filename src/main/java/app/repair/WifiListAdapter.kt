/*
 * Binds each scan result to a list row: a signal icon from four levels, the network name, whether
 * a password is needed or saved, and a highlight when it is the current network.
 */
package app.repair

import android.graphics.Color
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normetro.free.R

   class WifiListAdapter :
    BaseQuickAdapter<ScanResult, BaseViewHolder>(R.layout.item_wifi_list) {

    override fun convert(holder: BaseViewHolder, result: ScanResult) {
        // Signal strength maps to levels 0 to 3; the else branch covers level 3 and any other
        // value.
        when (WifiManager.calculateSignalLevel(result.level, 4)) {
            0 -> {
                holder.setImageResource(R.id.item_wifi_signal, R.drawable.i_wif_one)
            }
            1 -> {
                holder.setImageResource(R.id.item_wifi_signal, R.drawable.i_wif_two)
            }
            2 -> {
                holder.setImageResource(R.id.item_wifi_signal, R.drawable.i_wif_three)
            }
            else -> {
                holder.setImageResource(R.id.item_wifi_signal, R.drawable.i_wif_four)
            }
        }
        holder.setText(R.id.item_wifi_ssid, result.SSID)
        // Saved secured networks show that a password is stored; unsaved ones ask for one, and
        // open ones need none.
        if (WifiHelper.isSecuredNetwork(result)) {
            if (WifiHelper.isSavedNetwork(result)) {
                holder.setText(R.id.item_wifi_type, R.string.have_password)
            } else {
                holder.setText(R.id.item_wifi_type, R.string.password_required)
            }
        } else {
            holder.setText(R.id.item_wifi_type, R.string.no_password)
        }
        val currentInfo = WifiHelper.wifiInfo.value
        if (currentInfo != null) {
            // The quotes WifiInfo puts around the name are stripped before comparing with the scan
            // result's SSID.
            if (result.SSID == currentInfo.ssid.replace("\"", "")) {
                holder.setVisible(R.id.item_wifi_selected, true)
                holder.itemView.setBackgroundColor(Color.parseColor("#293B56"))
            } else {
                holder.setVisible(R.id.item_wifi_selected, false)
                holder.itemView.setBackgroundColor(Color.parseColor("#15202D"))
            }
        }
    }
}
