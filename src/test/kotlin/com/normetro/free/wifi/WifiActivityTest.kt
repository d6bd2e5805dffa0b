/*
 * Robolectric tests of the Wi-Fi screen in its three states: Wi-Fi off, connected, and on but not
 * connected, where it scans. Each test first feeds the device state to WifiStateReceiver and only
 * then opens the activity, which reads that state while it sets up. Koin is started before each
 * test and stopped after it. WifiTestDevice supplies the connectivity shadows and the ad cache.
 */
package com.normetro.free.wifi

import android.content.Intent
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager.*
import android.provider.Settings
import android.view.View
import app.ad.model.*
import app.repair.*
import com.normetro.App
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class WifiActivityTest {
    @get:Rule val fresh = FreshApp()

    @Before fun setUp() = WifiTestDevice.startKoinIfNeeded()
    @After fun tearDown() { stopKoin() }

    // This calls the receiver directly, so the state is taken in at once rather than after a
    // broadcast has been queued.
    private fun receive(intent: Intent) = WifiStateReceiver().onReceive(app, intent)
    private fun switched(state: Int) = receive(Intent(WIFI_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, state))
    private fun open() = Robolectric.buildActivity(WifiActivity::class.java).setup().get()

    @Test
    fun wifiOffAsksToTurnItOnAndTheButtonOpensWifiSettings() {
        WifiTestDevice.onWifi(false)
        switched(WIFI_STATE_DISABLED)
        val activity = open()
        assertEquals("Turn on Wi-Fi", activity.text(R.id.tv_wifi))
        assertEquals(View.GONE, activity.view(R.id.connectedLayout).visibility)
        // This is reset so that the assertion after the click proves the click itself set it.
        App.initialized = false
        activity.view(R.id.tv_wifi).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertTrue(App.initialized)
    }

    @Test
    fun connectedShowsTheNetworkAndTheButtonOpensNearbyWifi() {
        // The SSID given here is the name the connected screen must show.
        shadowOf(WifiHelper.wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") })
        receive(Intent(NETWORK_STATE_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0, true, true)))
        with(open()) {
            assertEquals("Home" to "Nearby Wi-Fi", text(R.id.wifiName) to text(R.id.tv_wifi))
            assertEquals(View.VISIBLE, view(R.id.connectedLayout).visibility)
            view(R.id.tv_wifi).performClick()
            assertEquals(WifiNearbyActivity::class.java.name, started()!!.component!!.className)
            assertTrue(isFinishing)
        }
    }

    @Test
    fun notConnectedScansThenOpensTheResultWithTheFailedChecksAndShowsTheAd() {
        val ad = WifiTestDevice.adReady(AdPlace.WIFIACT)
        WifiTestDevice.onWifi(false)
        switched(WIFI_STATE_ENABLED)
        WifiTestDevice.onWifi(true) // joins a network during the scan: that check passes, the state one not
        with(open()) {
            assertEquals("Scanning…", text(R.id.scanState))
            // The screen finishes once the scan is done, so this is the wait for the scan.
            WifiTestDevice.waitUntil { isFinishing }
            assertEquals("Scan complete", text(R.id.scanState))
            val result = started()!!
            assertEquals(WifiResultActivity::class.java.name, result.component!!.className)
            // Only failed checks are passed as extras, so a missing extra means that check passed.
            assertNull(result.getStringExtra("netResult"))
            assertEquals("Connected to Wi-Fi", result.getStringExtra("wifiResult"))
            // offline the DNS lookup fails and its check is listed; online it passes and is not
            assertTrue(result.getStringExtra("dnsResult") in listOf(null, "Normal DNS traffic"))
        }
        // The ad cached by adReady must be gone. The cache now holds nothing or a newer load,
        // never the same object.
        assertNotSame(ad, AdManager.cachedAds[AdPlace.WIFIACT])
    }
}
