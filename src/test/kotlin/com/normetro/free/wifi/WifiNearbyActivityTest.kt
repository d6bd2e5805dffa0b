package com.normetro.free.wifi

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repair.WifiHelper
import app.repair.WifiStateReceiver
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiNearbyActivityTest {
    @Before fun setUp() {
        WifiTestDevice.startKoinIfNeeded()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val current = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Office") }
        shadowOf(WifiHelper.wifiManager).setConnectionInfo(current)
    }
    @After fun tearDown() { stopKoin() }

    private fun network(ssid: String, level: Int) =
        ShadowScanResult.newInstance(ssid, "bssid", "[WPA2-PSK-CCMP][ESS]", level, 2412)

    /** Opens the screen, lets the device deliver a scan, and returns the laid-out list. */
    private fun openWithScan(vararg found: android.net.wifi.ScanResult): Pair<WifiNearbyActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(WifiNearbyActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.wifiSearchLayout).visibility)
        shadowOf(WifiHelper.wifiManager).setScanResults(found.toList())
        WifiStateReceiver().onReceive(app, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun listsOneEntryPerNetworkStrongestFirstWithTheCurrentOneMarked() {
        val (activity, list) = openWithScan(network("Cafe", -80), network("Office", -60), network("Cafe", -40))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.wifiListLayout).visibility)
        assertEquals(listOf("Cafe" to -40, "Office" to -60), activity.adapter.data.map { it.SSID to it.level })
        assertEquals("Office", activity.findViewById<TextView>(R.id.tv_wifi_ssid).text.toString())
        val cafe = list.row(0)
        assertEquals(R.drawable.i_wif_four,
            shadowOf(cafe.findViewById<ImageView>(R.id.item_wifi_signal).drawable).createdFromResId)
        assertEquals("Password required", cafe.findViewById<TextView>(R.id.item_wifi_type).text.toString())
        assertEquals(View.INVISIBLE, cafe.findViewById<View>(R.id.item_wifi_selected).visibility)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.item_wifi_selected).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.tv_wifi_speed).text.matches(Regex("-?\\d+ kB/s")))
    }

    @Test
    fun tappingANetworkAsksForThePasswordConnectsAndToastsAFailedConnect() {
        val (_, list) = openWithScan(network("Cafe", -40))
        val callbacks = shadowOf(WifiHelper.connectivityManager).networkCallbacks
        val before = callbacks.toSet()
        list.row(0).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<EditText>(R.id.et_input).setText("secret")
        popup.contentView.findViewById<View>(R.id.tv_connect).performClick()
        assertFalse(popup.isShowing)
        val connect = (shadowOf(WifiHelper.connectivityManager).networkCallbacks - before).single()
        connect.onUnavailable()
        assertEquals("Wi-Fi connection failed", ShadowToast.getTextOfLatestToast())
    }
}
