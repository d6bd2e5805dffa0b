/*
 * Drives VpnHelper from a FragmentActivity through consent, server probing, connect and
 * disconnect, and watches the states VpnStatusManager reports. The manager is a process-wide
 * singleton, so setUp resets its state to NOT_CONNECTED and adds the recording listener. tearDown
 * removes the listener and resets ShadowVpnService's prepare result. The listener asserts it runs
 * on the main looper, which is why await idles that looper between polls.
 */
package com.module.vpncore

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.vpn.core.VpnProvider
import app.vpn.core.VpnProvider.VpnState.CONNECTED
import app.vpn.core.VpnProvider.VpnState.CONNECTING
import app.vpn.core.VpnProvider.VpnState.CONNECT_FAIL
import app.vpn.core.VpnProvider.VpnState.NOT_CONNECTED
import app.vpn.model.ServerConfig
import app.vpn3.VpnStatusManager
import com.normetro.FreshApp
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import stub.vpn.VpnServer

@RunWith(RobolectricTestRunner::class)
class VpnHelperTest {
    @get:Rule val fresh = FreshApp()

    private val manager = VpnStatusManager.vpnStatusManager()
    private val states = mutableListOf<VpnProvider.VpnState>()
    private val listener = VpnProvider.StateListener {
        assertSame(Looper.getMainLooper(), Looper.myLooper())
        states += it
    }
    /**
     * Lazy, so the activity is built inside the test body after the rule and setUp have run.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        manager.state = NOT_CONNECTED
        manager.stateListeners += listener
    }

    @After
    fun tearDown() {
        manager.stateListeners -= listener
        ShadowVpnService.reset()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms, for up to 5 s, idling the main looper each time so posted state changes
     * reach the listener. On timeout the failure lists the states seen so far.
     */
    private fun await(state: VpnProvider.VpnState) {
        val end = System.currentTimeMillis() + 5000
        while (state !in states) {
            assertTrue("no $state in $states", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Binds a free port and then closes the socket, so nothing listens on the returned port number
     * when it is handed out.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }.toString()

    @Test
    fun connectsAfterConsentToFirstServerThatAnswersAndDisconnects() = VpnServer(0).use { server ->
        val consent = Intent("consent")
        // A non-null prepare result means consent is still needed, so connect should start this
        // intent for a result.
        ShadowVpnService.setPrepareResult(consent)
        val helper = VpnHelper(activity)
        helper.setVpnType("OpenVPN")
        val live = server.port(0).toString()
        // Server a uses the closed port and server b the live one, so the probe has to pass over
        // a.
        helper.setServers(listOf(ServerConfig("a", "127.0.0.1", closedPort(), false, 2),
            ServerConfig("b", "127.0.0.1", live, true, 2)))

        helper.connect()
        idle()
        assertSame(consent, shadowOf(activity).nextStartedActivityForResult.intent)
        // A cancelled consent leaves no "vpn_permission" fragment behind and reports no state at
        // all.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("vpn_permission"))
        assertTrue(states.isEmpty())

        // A second connect asks for consent again, and this time it is granted.
        helper.connect()
        idle()
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null)
        await(CONNECTED)
        // Only CONNECTING and then CONNECTED are reported. The closed-port server is skipped and
        // only b is marked selected.
        assertEquals(listOf(CONNECTING, CONNECTED), states)
        assertEquals(listOf(false, true), manager.serverInfos.map { it.selected })
        assertEquals(live, manager.serverInfos[1].port)
        assertTrue(manager.provider.isConnected)

        // Setting the state it already has does not notify the listeners again, so the list stays
        // at two.
        manager.setState(CONNECTED)
        idle()
        assertEquals(2, states.size)

        helper.disconnect()
        idle()
        assertEquals(NOT_CONNECTED, states.last())
        assertFalse(manager.provider.isConnected)
    }

    @Test
    fun failsWhenNoServerAnswersWithConsentAlreadyGiven() {
        // A null prepare result means consent was already given, so no activity is started for a
        // result.
        ShadowVpnService.setPrepareResult(null)
        val helper = VpnHelper(activity)
        helper.setVpnType("IKEV2")
        // The only server is on a closed port, so the attempt ends in CONNECT_FAIL and the server
        // stays unselected.
        helper.setServers(listOf(ServerConfig("a", "127.0.0.1", closedPort())))
        helper.connect()
        await(CONNECT_FAIL)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(listOf(CONNECTING, CONNECT_FAIL), states)
        assertEquals(listOf(false), manager.serverInfos.map { it.selected })
    }
}
