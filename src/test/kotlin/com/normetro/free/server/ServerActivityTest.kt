/*
 * Exercises the server list screen: rows built from VpsManager.cachedServers, the delay text and
 * color for each ping, the selected mark, and what a row tap or refresh does depending on
 * VpsManager.connected. A local backend is started once for the class, and its URL is placed in
 * the "app.backend.url" system property; the earlier value is put back afterwards. setUp empties
 * the shared cache and the connection flag. Every controller opened is recorded so that tearDown
 * can destroy it. Waits poll the main looper in real time, because loads finish off the main
 * thread.
 */
package com.normetro.free.server

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.VpsManager
import app.server.ServerViewModel
import app.vpn.DisconnectMode
import com.normetro.App
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.activity.DisconnectActivity
import com.normetro.free.net.model.VpsModel
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.backend.StandInBackend

@RunWith(RobolectricTestRunner::class)
class ServerActivityTest {
    private fun server(city: String, ping: Float?, selected: Boolean = false) =
        VpsModel.Server(city, "US", 0f, city, "", "", "127.0.0.1", "", "", "", ping, selected = selected)

    companion object {
        private val backend = StandInBackend()
        // Read when the class loads, before startBackend overwrites the property.
        private val written = System.getProperty("app.backend.url")

        @BeforeClass @JvmStatic
        fun startBackend() { System.setProperty("app.backend.url", backend.start(0).url) }

        @AfterClass @JvmStatic
        fun stopBackend() { backend.stop(); System.setProperty("app.backend.url", written) }
    }

    @get:Rule
    val fresh = FreshApp()
    /**
     * Controllers rather than activities are kept, because tearDown needs them to drive destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        VpsManager.cachedServers.clear()
        VpsManager.connected = false
    }

    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        VpsManager.connected = false
    }

    /**
     * NY at 50 ms, already selected, and LA at 250 ms.
     */
    private fun two() = arrayOf(server("NY", 50f, selected = true), server("LA", 250f))

    private fun open(vararg servers: VpsModel.Server): ServerActivity {
        VpsManager.cachedServers.addAll(servers)
        // The cache is filled before the screen is built, so its rows appear without any load.
        return Robolectric.buildActivity(ServerActivity::class.java).setup().also { opened += it }.get()
    }

    private fun row(a: ServerActivity, i: Int): View {
        // Drains the looper first so pending adapter updates have bound the rows.
        shadowOf(Looper.getMainLooper()).idle()
        return a.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)
    private fun View.str(id: Int) = text(id).text.toString()
    private fun spinner(a: ServerActivity) = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing

    /**
     * Goes through the toolbar menu action, the same path as tapping the refresh item.
     */
    private fun refresh(a: ServerActivity) = a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_toolbar_refresh, 0)

    /** Runs the main looper until [done] holds, at most 10 s. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The final assertion makes a timeout fail instead of returning with the condition still
        // false.
        assertTrue(done())
    }

    @Test
    fun cachedListShowsRowsAtOnce() {
        val a = open(*two())
        assertFalse(spinner(a))
        val first = row(a, 0)
        // Row 0 is the fastest entry, titled "Auto fastest server-" + country + "-" + city, with
        // the normal layout hidden.
        assertEquals("Auto fastest server-US-NY", first.str(R.id.tv_fast))
        assertFalse(first.findViewById<View>(R.id.ll_normal).isShown)
        assertEquals("50ms", first.str(R.id.tv_delay))
        // 50 ms and 250 ms (below) must give two different delay colors.
        assertEquals(Color.parseColor("#33D16B"), first.text(R.id.tv_delay).currentTextColor)
        assertTrue(first.findViewById<View>(R.id.iv_selected).isSelected)
        val second = row(a, 1)
        assertFalse(second.text(R.id.tv_fast).isShown)
        assertEquals("US-LA", second.str(R.id.tv_country))
        assertEquals("250ms", second.str(R.id.tv_delay))
        assertEquals(Color.parseColor("#F5DD56"), second.text(R.id.tv_delay).currentTextColor)
        assertFalse(second.findViewById<View>(R.id.iv_selected).isSelected)
    }

    @Test
    fun tapWhenNotConnectedReturnsThatServer() {
        val a = open(*two())
        // When not connected, a tap selects LA at once and the screen finishes with it as its
        // result.
        row(a, 1).performClick()
        returnedLA(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun tapWhileConnectedConfirmsOnTheDisconnectScreen() {
        // When connected, a tap asks on DisconnectActivity, passing DISCONNECT_RECONNECT and the
        // row position, instead of finishing.
        VpsManager.connected = true
        val a = open(*two())
        row(a, 1).performClick()
        val ask = shadowOf(a).nextStartedActivity
        assertEquals(DisconnectActivity::class.java.name, ask.component!!.className)
        assertEquals(DisconnectMode.DISCONNECT_RECONNECT, ask.getSerializableExtra("type"))
        assertEquals(1, ask.getIntExtra("position", -1))
        assertFalse(a.isFinishing)
        confirm(Robolectric.buildActivity(DisconnectActivity::class.java, ask).setup().get())
        // Confirming hands back through the main looper, so the test waits for the list to finish
        // before checking its result.
        until { a.isFinishing }
        returnedLA(a)
    }

    @Test
    fun backAndUpClose() {
        val a = open(server("NY", 50f))
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // An empty cache is enough to check the home button.
        val b = open()
        shadowOf(b).clickMenuItem(android.R.id.home)
        assertTrue(b.isFinishing)
    }

    @Test
    fun emptyCacheLoadsFromTheBackendAndRefreshReloads() {
        val a = open()
        // With nothing cached the screen loads from the backend; row 0's title is then built from
        // whatever server the load stored first.
        until { !spinner(a) && a.adapter.data.isNotEmpty() }
        assertEquals("Auto fastest server-" + VpsManager.cachedServers[0].let { it.country + "-" + it.city }, row(a, 0).text(R.id.tv_fast).text.toString())
        VpsManager.cachedServers.clear()
        refresh(a)
        // The spinner shows as soon as refresh is called.
        assertTrue(spinner(a))
        VpsManager.connected = true
        // Even with connected now true, this second refresh starts no disconnect screen.
        refresh(a) // skipped while the first one runs
        assertNull(shadowOf(a).nextStartedActivity)
        until { !spinner(a) && VpsManager.cachedServers.isNotEmpty() }
    }

    @Test
    fun loadErrorStopsTheSpinner() {
        val a = open(server("NY", 50f))
        val seen = mutableListOf<Boolean>()
        // Records every value of the view model's loading flag; ViewModelProvider(a) returns the
        // instance the activity already uses.
        ViewModelProvider(a)[ServerViewModel::class.java].loading.observeForever { seen += it }
        stopKoin() // the load fails
        refresh(a)
        until { seen.size == 2 }
        // Loading goes true and then false even when the load fails, so the spinner stops and the
        // one cached row remains.
        assertEquals(listOf(true, false), seen)
        assertFalse(spinner(a))
        assertEquals(1, a.adapter.data.size)
    }

    @Test
    fun refreshWhileConnectedReloadsAfterTheDisconnectScreen() {
        VpsManager.connected = true
        val a = open(server("NY", 50f))
        refresh(a)
        val ask = shadowOf(a).nextStartedActivity
        // Refreshing while connected asks with plain DISCONNECT, not the reconnect mode a row tap
        // uses.
        assertEquals(DisconnectMode.DISCONNECT, ask.getSerializableExtra("type"))
        confirm(Robolectric.buildActivity(DisconnectActivity::class.java, ask).setup().get())
        VpsManager.connected = false // the main screen disconnects on the same confirm
        // The reload must bring more rows than the one cached server.
        until { !spinner(a) && a.adapter.data.size > 1 }
    }

    private fun returnedLA(a: ServerActivity) { // the second row, alone selected, as result 1000 "data"
        // Selection has moved from NY to LA, and no other entry is selected.
        assertEquals(listOf(false, true), VpsManager.cachedServers.map { it.selected })
        assertEquals(ServerActivity.RESULT_SERVER_CHANGED, shadowOf(a).resultCode)
        assertEquals("LA", (shadowOf(a).resultIntent.getSerializableExtra("data") as VpsModel.Server).city)
    }

    private fun confirm(screen: DisconnectActivity) = screen.findViewById<View>(R.id.tv_disconnect).performClick()
}
