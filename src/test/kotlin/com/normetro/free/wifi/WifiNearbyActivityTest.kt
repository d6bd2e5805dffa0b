/*
 * Robolectric tests of the nearby Wi-Fi list: how scan results become rows, and how tapping a row
 * connects. setUp grants location permissions and makes "Office" the current network, so every
 * test has a known network to mark. openWithScan feeds results through WifiStateReceiver, runs the
 * main looper and lays out the RecyclerView; rows can only be read after that layout. The connect
 * tests drive the password popup, then check either ConnectivityManager callbacks or, on SDK 28,
 * the configurations saved in WifiManager.
 */
package com.normetro.free.wifi

import android.Manifest.permission.*
import android.content.Intent
import android.net.wifi.*
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import app.repair.*
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WifiNearbyActivityTest {
    @get:Rule val fresh = FreshApp()

    @Before fun setUp() {
        WifiTestDevice.startKoinIfNeeded()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        shadowOf(WifiHelper.wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Office") })
    }
    @After fun tearDown() { stopKoin() }

    /**
     * Every result shares the BSSID "b", WPA2 capabilities and 2412 MHz, so only the SSID and the
     * signal level in dBm tell them apart.
     */
    private fun net(ssid: String, level: Int) = ShadowScanResult.newInstance(ssid, "b", "[WPA2-PSK-CCMP]", level, 2412)

    /** Opens the screen, delivers a scan, lays the list out. */
    private fun openWithScan(vararg found: ScanResult): Pair<WifiNearbyActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(WifiNearbyActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.view(R.id.wifiSearchLayout).visibility)
        shadowOf(WifiHelper.wifiManager).setScanResults(found.toList())
        WifiStateReceiver().onReceive(app, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        // This advances the main looper's clock by 2.5 s, running any work the screen posted with
        // a delay of up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Without measure and layout no view holders exist, and row() would throw on null.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun listsOneEntryPerNetworkStrongestFirstWithTheCurrentOneMarked() {
        // The two "Cafe" results, at -80 and -40 dBm, collapse to the stronger one. Sorted by
        // level, -40 then comes before Office's -60.
        val (activity, list) = openWithScan(net("Cafe", -80), net("Office", -60), net("Cafe", -40))
        assertEquals(View.VISIBLE, activity.view(R.id.wifiListLayout).visibility)
        assertEquals(listOf("Cafe" to -40, "Office" to -60), activity.adapter.data.map { it.SSID to it.level })
        assertEquals("Office", activity.text(R.id.tv_wifi_ssid))
        with(list.row(0)) {
            assertEquals(R.drawable.i_wif_four, shadowOf(findViewById<ImageView>(R.id.item_wifi_signal).drawable).createdFromResId)
            assertEquals("Password required", findViewById<TextView>(R.id.item_wifi_type).text.toString())
            assertEquals(View.INVISIBLE, view(R.id.item_wifi_selected).visibility)
        }
        assertEquals(View.VISIBLE, list.row(1).view(R.id.item_wifi_selected).visibility)
        assertTrue(activity.text(R.id.tv_wifi_speed).matches(Regex("-?\\d+ kB/s")))
    }

    @Test
    fun tappingANetworkAsksForThePasswordConnectsAndToastsAFailedConnect() {
        val list = openWithScan(net("Cafe", -40)).second
        // A snapshot is taken so that the callback registered by the tap can be found by set
        // difference.
        val before = shadowOf(WifiHelper.connectivityManager).networkCallbacks.toSet()
        list.row(0).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<EditText>(R.id.et_input).setText("secret")
        popup.contentView.view(R.id.tv_connect).performClick()
        assertFalse(popup.isShowing)
        (shadowOf(WifiHelper.connectivityManager).networkCallbacks - before).single().onUnavailable()
        assertEquals("Wi-Fi connection failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onAndroid9ANetworkIsSavedQuotedOnceAndTheNextTapReusesIt() {
        val list = openWithScan(net("Cafe", -40)).second
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced only after the screen has opened, so just the taps and the connect run
        // as on SDK 28. The finally block restores it so that later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            list.row(0).performClick()
            val popup = shadowOf(app).latestPopupWindow
            popup.contentView.findViewById<EditText>(R.id.et_input).setText("secret")
            popup.contentView.view(R.id.tv_connect).performClick()
            list.row(0).performClick() // saved now: connects at once, no password asked
            // No new popup was made, so the second tap asked for no password.
            assertSame(popup, shadowOf(app).latestPopupWindow)
            val saved = WifiHelper.wifiManager.configuredNetworks.single()
            // WifiConfiguration keeps the SSID in double quotes. A single saved entry also shows
            // that the second tap added none.
            assertEquals("\"Cafe\"", saved.SSID)
            assertEquals(saved.networkId, shadowOf(WifiHelper.wifiManager).lastEnabledNetwork.first)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
