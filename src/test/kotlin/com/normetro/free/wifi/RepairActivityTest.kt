/*
 * Robolectric tests of the repair screen's scan, of its OK and back buttons with their ads, and of
 * WifiUtil.execShell. setUp starts Koin and registers this object on the default EventBus, so each
 * DisconnectMode posted during a test is collected in posted. tearDown undoes both, so the next
 * test starts afresh.
 */
package com.normetro.free.wifi

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.ad.model.*
import app.repair.WifiUtil
import app.vpn.DisconnectMode
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel
import com.normetro.free.wifi.WifiTestDevice.app
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepairActivityTest {
    @get:Rule val fresh = FreshApp()

    val posted = mutableListOf<DisconnectMode>()
    @Subscribe fun onEvent(mode: DisconnectMode) { posted.add(mode) }

    @Before fun setUp() { WifiTestDevice.startKoinIfNeeded(); EventBus.getDefault().register(this) }
    @After fun tearDown() { EventBus.getDefault().unregister(this); stopKoin() }

    /** The repair screen for a server on this machine, on a device with no network. */
    private fun open() = WifiTestDevice.onWifi(false).let { _ -> Robolectric.buildActivity(RepairActivity::class.java, Intent(app, RepairActivity::class.java)
        .putExtra("connected_server", VpsModel.Server("L", "us", 0f, "", "", "", "127.0.0.1", "", "", "", null))).setup().get() }

    @Test
    fun scanShowsEachLineThenFixItOpensWifiSettingsAndDisconnects() = with(open()) {
        // The window is shown first so that the screen's animations run while waitUntil polls for
        // the OK button.
        WifiTestDevice.showWindow(this)
        WifiTestDevice.waitUntil { view(R.id.tv_ok).visibility == View.VISIBLE }
        assertEquals("Network type: No network", text(R.id.tv_net_type))
        // The measured value varies between runs, so only its form is checked: one to three
        // digits, as in "Latency: 3ms".
        assertTrue(text(R.id.latency).matches(Regex("Latency: \\d{1,3}ms")))
        assertEquals("Packet loss: 0%", text(R.id.packet_loss))
        assertEquals("DNS leak test: Secure", text(R.id.dns_leak_test))
        assertEquals("System DNS connectivity: Success", text(R.id.system_dns))
        assertEquals("Bypassing firewall: Failure", text(R.id.bypassing_firewall))
        // the site lookups fail offline ("Error"); either way the scan failed and offers to fix it
        assertTrue(text(R.id.google) in listOf("Google: Error", "Google: Success"))
        assertEquals("Fix it", text(R.id.tv_ok))
        view(R.id.tv_ok).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(this).nextStartedActivityForResult.intent.action)
        assertEquals(listOf(DisconnectMode.DISCONNECT), posted)
    }

    @Test
    fun okClosesWithTheAdWhenEveryCheckPassedAndBackShowsItsAd() {
        WifiTestDevice.adReady(AdPlace.REPAIROK)
        // The flags are set by hand and OK is pressed at once. The screen must then close without
        // posting any DisconnectMode.
        val passed = open().apply { canRetry = true; canSkip = true; canFinish = true }
        passed.view(R.id.tv_ok).performClick()
        assertTrue(passed.isFinishing && posted.isEmpty())
        assertNull(AdManager.cachedAds[AdPlace.REPAIROK])
        WifiTestDevice.adReady(AdPlace.REPAIRBACK)
        val back = open().apply { onBackPressed() }
        assertTrue(back.isFinishing)
        assertNull(AdManager.cachedAds[AdPlace.REPAIRBACK])
    }

    /**
     * seq 1 30000 writes 168,894 bytes, which is more than a default 64 KiB Linux pipe holds. The
     * timeout makes a reader that blocks on a full pipe fail instead of hanging.
     */
    @Test(timeout = 60_000)
    fun shellOutputLargerThanAPipeIsReadWhole() {
        // The lines come back joined with no separator, giving 138,894 digits in all.
        val numbers = (1..30000).joinToString("")
        assertEquals(numbers, WifiUtil.execShell("seq 1 30000"))
        // The same output, sent to stderr by a command that exits non-zero, must still come back
        // whole.
        assertEquals(numbers, WifiUtil.execShell("seq 1 30000 >&2; false"))
    }
}
