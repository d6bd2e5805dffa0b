package com.normetro.free.wifi

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.repair.WifiHelper
import app.repair.WifiStateReceiver
import com.normetro.App
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiActivityTest {
    @Before fun setUp() = WifiTestDevice.startKoinIfNeeded()
    @After fun tearDown() { stopKoin() }

    private fun wifiSwitched(state: Int) = WifiStateReceiver().onReceive(app,
        Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))

    private fun open() = Robolectric.buildActivity(WifiActivity::class.java).setup().get()
    private fun WifiActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun wifiOffAsksToTurnItOnAndTheButtonOpensWifiSettings() {
        WifiTestDevice.onWifi(false)
        wifiSwitched(WifiManager.WIFI_STATE_DISABLED)
        val activity = open()
        assertEquals("Turn on Wi-Fi", activity.text(R.id.tv_wifi))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.connectedLayout).visibility)
        App.initialized = false
        activity.findViewById<View>(R.id.tv_wifi).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertTrue(App.initialized)
    }

    @Test
    fun connectedShowsTheNetworkAndTheButtonOpensNearbyWifi() {
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") }
        shadowOf(WifiHelper.wifiManager).setConnectionInfo(info)
        WifiStateReceiver().onReceive(app, Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
            WifiManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)))
        val activity = open()
        assertEquals("Home", activity.text(R.id.wifiName))
        assertEquals("Nearby Wi-Fi", activity.text(R.id.tv_wifi))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.connectedLayout).visibility)
        activity.findViewById<View>(R.id.tv_wifi).performClick()
        assertEquals(WifiNearbyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notConnectedScansAndOpensTheResultWithTheFailedChecks() {
        WifiTestDevice.onWifi(false)
        wifiSwitched(WifiManager.WIFI_STATE_ENABLED)
        // the phone joins a network during the scan: the connection check passes, the state check does not
        WifiTestDevice.onWifi(true)
        val activity = open()
        assertEquals("Scanning…", activity.text(R.id.scanState))
        WifiTestDevice.waitUntil { activity.isFinishing }
        assertEquals("Scan complete", activity.text(R.id.scanState))
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(WifiResultActivity::class.java.name, result.component!!.className)
        assertNull(result.getStringExtra("netResult"))
        assertEquals("Connected to Wi-Fi", result.getStringExtra("wifiResult"))
        // offline the DNS lookup fails and its check is listed; online it passes and is not
        assertTrue(result.getStringExtra("dnsResult") in listOf(null, "Normal DNS traffic"))
    }
}
