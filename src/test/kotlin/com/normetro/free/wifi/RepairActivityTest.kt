package com.normetro.free.wifi

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.vpn.DisconnectMode
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel
import com.normetro.free.wifi.WifiTestDevice.app
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

@RunWith(RobolectricTestRunner::class)
class RepairActivityTest {
    val posted = mutableListOf<DisconnectMode>()
    @Subscribe fun onEvent(mode: DisconnectMode) { posted.add(mode) }

    @Before fun setUp() {
        WifiTestDevice.startKoinIfNeeded()
        EventBus.getDefault().register(this)
    }
    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopKoin()
    }

    /** The repair screen for a server on this machine, after its scan and animation have finished. */
    private fun scanned(): RepairActivity {
        val server = VpsModel.Server("Local", "us", 0f, "", "", "", "127.0.0.1", "", "", "", null)
        val activity = Robolectric.buildActivity(RepairActivity::class.java,
            Intent(app, RepairActivity::class.java).putExtra("connected_server", server)).setup().get()
        WifiTestDevice.showWindow(activity)
        WifiTestDevice.waitUntil { activity.findViewById<View>(R.id.tv_ok).visibility == View.VISIBLE }
        return activity
    }

    private fun RepairActivity.line(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun scanShowsEachLineAndFixItOpensWifiSettingsAndDisconnects() {
        WifiTestDevice.onWifi(true)
        val activity = scanned()
        assertEquals("Network type: Wi-Fi", activity.line(R.id.tv_net_type))
        assertTrue(activity.line(R.id.latency).matches(Regex("Latency: \\d{1,3}ms")))
        assertEquals("Packet loss: 0%", activity.line(R.id.packet_loss))
        assertEquals("DNS leak test: Secure", activity.line(R.id.dns_leak_test))
        assertEquals("System DNS connectivity: Success", activity.line(R.id.system_dns))
        assertEquals("Bypassing firewall: Success", activity.line(R.id.bypassing_firewall))
        // offline both site lookups fail: the scan fails and offers to fix it
        assertEquals("Google: Error", activity.line(R.id.google))
        assertEquals("Facebook: Error", activity.line(R.id.facebook))
        assertEquals("Fix it", activity.line(R.id.tv_ok))
        activity.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertEquals(listOf(DisconnectMode.DISCONNECT), posted)
    }

    @Test
    fun withNoNetworkTheScanFailsAndOkClosesOnlyWhenEveryCheckPassed() {
        WifiTestDevice.onWifi(false)
        val activity = scanned()
        assertEquals("Network type: No network", activity.line(R.id.tv_net_type))
        assertEquals("Bypassing firewall: Failure", activity.line(R.id.bypassing_firewall))
        assertEquals("Fix it", activity.line(R.id.tv_ok))
        activity.canRetry = true; activity.canSkip = true; activity.canFinish = true
        activity.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(posted.isEmpty())
    }
}
