/*
 * Drives MainActivity through connecting, failing, disconnecting and changing servers against a
 * local backend and a local VPN endpoint. State is read from the shared VpnStatusManager and from
 * the activity's view model. Class setup opens sockets with known behavior: a live VPN port, ports
 * that were bound and closed so that connects are refused, and a one-slot listener whose queue is
 * filled up front. Each server built by server() names these ports in its port strings, so every
 * test chooses which transports succeed. setUp resets the shared status, VPN consent, cache and
 * config. tearDown stops the provider, drops listeners and unregisters from EventBus.
 */
package com.normetro.free.vpn

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ad.model.AdManager
import app.ad.model.AdPlace.CONNECT
import app.config.ConfigManager
import app.config.VpsManager
import app.rating.ui.CommonDialog
import app.vpn.DisconnectMode
import app.vpn.core.VpnProvider.VpnState
import app.vpn.core.VpnProvider.VpnState.*
import app.vpn.proxy.ProxyConfigHolder
import app.vpn3.VpnStatusManager
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.activity.*
import com.normetro.free.net.model.ConfigModel.*
import com.normetro.free.net.model.VpsModel
import com.normetro.free.server.ServerActivity
import event.server.ChangeServerEvent
import java.net.*
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stub.backend.StandInBackend
import stub.vpn.VpnServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        private val backend = StandInBackend()
        private val vpn = VpnServer(0)
        /** Takes two connections unanswered; a third connect then hangs until its timeout. */
        private val hanging = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        /**
         * Binds a free port and closes the socket at once, so nothing listens there and connects
         * are refused.
         */
        private val closed = ServerSocket(0).use { it.localPort }
        private val closed2 = ServerSocket(0).use { it.localPort }
        /**
         * A getter, so vpn.port(0) is read on each use.
         */
        private val live get() = vpn.port(0)

        @JvmStatic @BeforeClass
        fun servers() {
            System.setProperty("app.backend.url", backend.start().url)
            // Fills the listener's queue with two unanswered connects, each with a 500 ms timeout.
            repeat(2) { Socket().connect(InetSocketAddress(hanging.inetAddress, hanging.localPort), 500) }
        }

        @JvmStatic @AfterClass
        fun stop() {
            backend.stop(); vpn.close(); hanging.close()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One status manager for every test in the JVM, which is why setUp resets its state and
     * tearDown clears its listeners.
     */
    private val status = VpnStatusManager.vpnStatusManager()
    /**
     * The controller is kept so tests can pause, stop and restart the screen; lazy, so the
     * activity is built only after setUp and any test-specific config are in place.
     */
    private val screen by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val main by lazy { screen.get() }
    /**
     * Filled by onEvent while this test object is registered with EventBus.
     */
    private val events = mutableListOf<Any>()

    /**
     * The plain ports default to tcp and udp on the live VPN port; the IKEv2 entry always points
     * at the refused closed2 port, so that fallback never succeeds; user name and password are "u"
     * and "p" plus the city.
     */
    private fun server(city: String, ports: String = "tcp:$live,udp:$live") = VpsModel.Server("a$city", "US", 0f, city,
        "g", "United States", "127.0.0.1", "", ports, "udp:$closed2", 20f, userName = "u$city", passWord = "p$city")

    @get:Rule
    val fresh = FreshApp()

    @Before
    fun setUp() {
        // The shared status can still hold a state left by the previous test.
        status.state = NOT_CONNECTED
        ShadowVpnService.setPrepareResult(null) // consent given earlier
        VpsManager.connected = false
        VpsManager.cachedServers.clear()
        // No update config, so no update dialog appears unless a test sets one.
        ConfigManager.updateCfgs = null
        ConfigManager.vpsLocation = VpsModel.Location("c", "c", "c", "r", true, "10.0.0.1", "0", "0")
        // OpenVPN: a tcp entry (1 s), then a udp one; IKEv2: the udp tports
        ConfigManager.connectModes = listOf(ConnectMode(1, listOf(Mode(0, 1, 1), Mode(0, 2, 2))), ConnectMode(2, listOf(Mode(0, 2, 1))))
    }

    @After
    fun tearDown() {
        // The provider may be null when the test never connected.
        status.provider?.stop()
        AdManager.adConfigs.remove(CONNECT)
        // Restores the limit the connect test lowers to 1.
        ConfigManager.connectedDurationLimit = 60
        status.stateListeners.clear()
        // The activity registers itself with the default EventBus, which outlives the test, so
        // earlier screens would otherwise keep receiving events.
        EventBus.getDefault().unregister(main)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: Any) {
        events += event
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
    private fun next() = shadowOf(main).nextStartedActivity?.component?.className
    // set, not posted: a post left pending by an earlier test in this JVM would swallow it
    private fun post(server: VpsModel.Server) = VpsManager.serversLiveData.setValue(server)

    /**
     * Polls the view model's state in real time, sleeping and draining the looper; the message
     * names the wanted state and the current one on timeout.
     */
    private fun await(state: VpnState, timeoutMs: Long = 8000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (main.viewModel.state.value != state) {
            assertTrue("no $state: ${main.viewModel.state.value}", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Posts Dallas with live ports, taps connect and waits for CONNECTED, then requires the shared
     * connected flag.
     */
    private fun connect() {
        post(server("Dallas"))
        click(R.id.animationView)
        await(CONNECTED)
        assertTrue(VpsManager.connected)
    }

    @Test
    fun showsThePrimeServerOnceTheListPostsIt() {
        post(server("Dallas"))
        assertEquals("Dallas", main.findViewById<TextView>(R.id.tv_server).text.toString())
    }

    @Test
    fun connectWaitsThenOpensReportShowsAdStartsLimitAndReportsUse() {
        ConfigManager.connectedDurationLimit = 1
        // An enabled CONNECT ad is loaded and cached first; its identity is compared later to show
        // that it was used and replaced.
        AdManager.adConfigs[CONNECT] = AdCfgs(true, listOf(AdSource(0, "c", 1, "int")), "CONNECT", "c")
        AdManager.loadAd(CONNECT)
        idle()
        val ad = AdManager.cachedAds[CONNECT]!!.ad
        // plain ports refuse; the encrypted ones are used: hanging tcp, then live udp
        val s = server("Dallas", "tcp:$closed,udp:$closed").apply { encryptPort = "tcp:${hanging.localPort},udp:$live" }
        post(s)
        click(R.id.animationView)
        await(CONNECTING)
        // While connecting, the waiting view shows and the up arrow hides.
        assertTrue(shown(R.id.waiting) && !shown(R.id.ic_arrow_up))
        await(CONNECTED)
        assertTrue(!shown(R.id.waiting) && shown(R.id.anim_wifi) && shown(R.id.anim_repair))
        ProxyConfigHolder.ProxyConfigBuilder.instance.config.run {
            // The server's credentials and encrypt mode 5 end up in the proxy config used for the
            // connection.
            assertEquals(listOf("uDallas", "pDallas", 5), listOf(userName, password, encryptMode))
        }
        val report = shadowOf(main).nextStartedActivity
        assertEquals(ConnectedActivity::class.java.name, report.component!!.className)
        assertEquals(s, report.getSerializableExtra("server"))
        assertNotSame(ad, AdManager.cachedAds[CONNECT]?.ad) // shown, then loaded anew
        // Polls the backend's client/useserver reports for up to 10 s until one carries status 1
        // for the hanging tcp port.
        val tried = "\"port\":\"${hanging.localPort}\",\"status\":1"
        val end = System.currentTimeMillis() + 10000
        while (backend.reports.none { it.first == "client/useserver" && tried in it.second }) {
            assertTrue(System.currentTimeMillis() < end); Thread.sleep(100)
        }
        // The same report also lists the live udp port with status 0.
        assertTrue(backend.reports.any { tried in it.second && "\"port\":\"$live\",\"status\":0" in it.second })
        // With a limit of 1, the connection survives 59 s of looper time and ends within the next
        // 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(VpsManager.connected)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await(NOT_CONNECTED)
    }

    @Test
    fun quickConnectStillOpensReportShowsAdAndStartsLimit() {
        AdManager.adConfigs[CONNECT] = AdCfgs(true, listOf(AdSource(0, "c", 1, "int")), "CONNECT", "c")
        AdManager.loadAd(CONNECT)
        idle()
        val ad = AdManager.cachedAds[CONNECT]!!.ad
        connect() // the server answers at once: CONNECTING and CONNECTED arrive together
        val report = shadowOf(main).nextStartedActivity
        assertEquals(ConnectedActivity::class.java.name, report.component!!.className)
        assertEquals("Dallas", (report.getSerializableExtra("server") as VpsModel.Server).city)
        assertNotSame(ad, AdManager.cachedAds[CONNECT]?.ad)
        // An active durationJob shows that the connected-time limit has started.
        assertTrue(main.viewModel.durationJob!!.isActive)
    }

    @Test
    fun failedConnectTriesIkev2ThenFailScreenReconnectsOrOpensList() {
        // Both plain ports and the IKEv2 port refuse, so the attempt ends in CONNECT_FAIL, given
        // up to 12 s.
        post(server("Dallas", "tcp:$closed,udp:$closed"))
        click(R.id.animationView)
        await(CONNECT_FAIL, 12000)
        // serverInfos holds only the last transport tried, the closed2 IKEv2 port.
        assertEquals(listOf("$closed2"), status.serverInfos.map { it.port }) // IKEv2 tried last
        assertEquals(FailActivity::class.java.name, next())
        // Pointing the connected server's plain ports at the live port lets the reconnect from the
        // fail screen succeed.
        main.viewModel.connectedServer.value!!.oports = "tcp:$live,udp:$live"
        val fail = Robolectric.buildActivity(FailActivity::class.java).setup().get()
        fail.findViewById<View>(R.id.tv_reconnect).performClick()
        assertTrue(fail.isFinishing)
        await(CONNECTED)
        val fail2 = Robolectric.buildActivity(FailActivity::class.java).setup().get()
        fail2.findViewById<View>(R.id.tv_server_list).performClick()
        assertEquals(ServerActivity::class.java.name, shadowOf(fail2).nextStartedActivity.component!!.className)
        assertTrue(fail2.isFinishing)
    }

    @Test
    fun serverPickedFromTheFailScreensListIsShownAndConnectedNext() {
        post(server("Dallas", "tcp:$closed,udp:$closed"))
        click(R.id.animationView)
        await(CONNECT_FAIL, 12000)
        // Pausing and stopping the main screen mimics it being covered; the restart below lets it
        // pick up the new server on return.
        screen.pause().stop()
        val fail = Robolectric.buildActivity(FailActivity::class.java).setup().get()
        fail.findViewById<View>(R.id.tv_server_list).performClick()
        // The cache is filled before the list opens, so row 1 is London without any load.
        VpsManager.cachedServers.addAll(listOf(server("Dallas"), server("London")))
        val list = Robolectric.buildActivity(ServerActivity::class.java, shadowOf(fail).nextStartedActivity).setup().get()
        idle()
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(list.isFinishing)
        screen.restart().start().resume()
        // The main screen shows London after resuming, although no result was delivered to it
        // directly.
        assertEquals("London", main.findViewById<TextView>(R.id.tv_server).text.toString())
        click(R.id.animationView)
        await(CONNECTED)
        assertEquals("uLondon", ProxyConfigHolder.ProxyConfigBuilder.instance.config.userName)
    }

    @Test
    fun tapWhileConnectedDisconnectsAndResets() {
        connect()
        // Tapping while connected shows the up arrow and hides the wifi animation at once; the
        // state falls afterwards.
        click(R.id.animationView)
        assertTrue(shown(R.id.ic_arrow_up) && !shown(R.id.anim_wifi))
        await(NOT_CONNECTED)
        assertFalse(VpsManager.connected)
    }

    @Test
    fun whileConnectingTheButtonsOnlyToast() {
        // Touching main builds the activity before the state changes.
        main
        status.setState(CONNECTING)
        idle()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        val settings = ArrayList<View>()
        // The settings button has no id here and is found by its content description.
        toolbar.findViewsWithText(settings, main.getString(R.string.main_settings), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        for (tap in listOf({ click(R.id.animationView) }, { click(R.id.ll_server) }, { settings[0].performClick() },
                { toolbar.menu.performIdentifierAction(R.id.menu_toolbar_location, 0) })) {
            ShadowToast.reset()
            tap()
            assertEquals("Please wait,connecting", ShadowToast.getTextOfLatestToast())
        }
        // None of the four taps started an activity.
        assertNull(next())
    }

    @Test
    fun guardsChinaSimNoServerNoNetwork() {
        // Removing observers keeps the null server away from the screen's observers.
        main.viewModel.connectedServer.removeObservers(main)
        main.viewModel.connectedServer.value = null
        click(R.id.animationView)
        assertEquals(main.getString(R.string.server_not_responding), ShadowToast.getTextOfLatestToast())
        post(server("Dallas"))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(R.id.animationView)
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        // The network is still missing here, yet the China dialog shows instead of the no-network
        // toast, so the SIM check runs before the network check.
        shadowOf(main.getSystemService(TelephonyManager::class.java)).setSimCountryIso("cn")
        click(R.id.animationView)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals(main.getString(R.string.limit_china), dialog.message)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(dialog.isShowing)
        // Dismissing the dialog leaves the state at NOT_CONNECTED.
        assertEquals(NOT_CONNECTED, main.viewModel.state.value)
    }

    @Test
    fun serverChosenInTheListBecomesTheServerAndConnects() {
        click(R.id.ll_server)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        // Delivering RESULT_SERVER_CHANGED with Oslo switches the shown server and connects
        // without another tap.
        shadowOf(main).receiveResult(request.intent, ServerActivity.RESULT_SERVER_CHANGED, Intent().putExtra("data", server("Oslo")))
        assertEquals("Oslo", main.findViewById<TextView>(R.id.tv_server).text.toString())
        await(CONNECTED)
    }

    @Test
    fun disconnectScreenPostsItsModeAndMainScreenFollows() {
        connect()
        // Registered after connecting, so only events from the disconnect screens are recorded.
        EventBus.getDefault().register(this)
        fun screen(mode: DisconnectMode) = Robolectric.buildActivity(DisconnectActivity::class.java,
            Intent(app, DisconnectActivity::class.java).putExtra("type", mode).putExtra("position", 2)).setup().get()
        val close = screen(DisconnectMode.DISCONNECT)
        close.findViewById<View>(R.id.tv_close).performClick()
        // The close button posts nothing and leaves the connection up.
        assertTrue(close.isFinishing && events.isEmpty() && VpsManager.connected)
        val ask = screen(DisconnectMode.DISCONNECT_RECONNECT)
        ask.findViewById<View>(R.id.tv_disconnect).performClick()
        assertTrue(ask.isFinishing)
        // Confirming posts the mode and then a ChangeServerEvent carrying the position extra.
        assertEquals(listOf(DisconnectMode.DISCONNECT_RECONNECT, 2), listOf(events[0], (events[1] as ChangeServerEvent).position))
        await(NOT_CONNECTED) // the list's result connects again; when not connected it connects at once:
        EventBus.getDefault().post(DisconnectMode.DISCONNECT_RECONNECT)
        await(CONNECTED)
        EventBus.getDefault().post(DisconnectMode.DISCONNECT)
        // DISCONNECT shows the up arrow at once; the state reaches NOT_CONNECTED later.
        assertTrue(shown(R.id.ic_arrow_up))
        await(NOT_CONNECTED)
    }

    @Test
    fun newerVersionPromptsUpdate() {
        // Set before main is first touched, so the dialog appears as the screen is created.
        ConfigManager.updateCfgs = UpdateCfgs(2, false, "New", "Please update", "")
        main
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals("Please update", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        val store = shadowOf(main).nextStartedActivity
        // The update button opens the app's market URI, pinned to a single store package.
        assertEquals("market://details?id=${main.packageName}", store.dataString)
        assertEquals("com.android.vending", store.`package`)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun toolbarMenuOpensLocationAndFaq() {
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        // performIdentifierAction runs each menu item as a tap would.
        menu.performIdentifierAction(R.id.menu_toolbar_location, 0)
        assertEquals(LocationActivity::class.java.name, next())
        menu.performIdentifierAction(R.id.menu_toolbar_problem, 0)
        assertEquals(FAQActivity::class.java.name, next())
    }
}
