/*
 * Lists servers, lets the user pick one and returns the pick to the caller as an activity result.
 * Servers come from VpsManager's cache when it holds any; otherwise the view model loads them. The
 * view model's loading and servers LiveData drive the screen through observer classes that each
 * receive this activity. EventBus events drive the rest: a ChangeServerEvent marks the picked row
 * and closes the screen, and a RefreshServerEvent reloads the list or opens the disconnect screen.
 * Registration happens in initViews and is undone in onDestroy, which also cancels the timer.
 */
package com.normetro.free.server

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.VpsManager
import app.server.FunctionObserver
import app.server.RefreshCallback
import app.server.ServerAdapter
import app.server.ServerItemClickListener
import app.server.ServerListObserver
import app.server.ServerMenuClickListener
import app.server.ServerViewModel
import app.ui.actions.BaseActivity
import app.vpn.DisconnectMode
import app.vpn.RefreshServerEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R
import com.normetro.free.activity.DisconnectActivity
import event.server.ChangeServerEvent
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ServerActivity : BaseActivity()  {
    val adapter: ServerAdapter by lazy {
        ServerAdapter()

    }

    private val viewModel: ServerViewModel by viewModels()
    // Runs the screen's delayed tasks; cancelled with the screen, so none runs after it is destroyed.
    private val timer = Timer()
    override fun getLayoutId(): Int {
        return R.layout.activity_sever
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(
            ServerMenuClickListener(
                this
            )
        )
        // The user cannot pull to refresh; the colour and the end offset of 600 only style the
        // progress indicator.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(R.color.home_color)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setProgressViewEndTarget(true, 600)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        if (VpsManager.cachedServers.isEmpty()) {
            viewModel.loadServers()
        } else {
            // Reuses the cache without a new load by pushing it straight into the LiveData.
            viewModel.servers.value = VpsManager.cachedServers
        }
        viewModel.loading.observe(this, FunctionObserver(RefreshCallback(this)))
        viewModel.servers.observe(this, ServerListObserver(this))
        adapter.setOnItemClickListener(ServerItemClickListener(this));
    }

    fun connectOrRefresh() {
        // When VpsManager is connected, this opens DisconnectActivity in DISCONNECT mode instead
        // of reloading the list.
        if (VpsManager.connected) {
            startActivity(
                Intent(
                    this,
                    DisconnectActivity::class.java
                ).putExtra("type", DisconnectMode.DISCONNECT)
            )
        } else {
            viewModel.loadServers()
        }
    }

    override fun onBackPressed() {
        FirebaseAnalytics.getInstance(this).logEvent("C_listpage_back", null)
        finish()
    }

    @Subscribe
    fun onChangeServerEvent(event: ChangeServerEvent) {
        // Only the row at event.position ends up selected: with four servers and position 2, index
        // 2 becomes true and indexes 0, 1 and 3 become false.
        VpsManager.cachedServers.forEachIndexed { index, server ->
            server.selected = index == event.position
        }
        adapter.setList(VpsManager.cachedServers)
        timer.schedule(object : TimerTask() {
            override fun run() {
                setResult(
                    RESULT_SERVER_CHANGED,
                    Intent().putExtra("data", adapter.getItem(event.position) as Serializable),
                )
                finish()
            }
        }, 500)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu_server, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering before timer.cancel means no new event can schedule a task on the
        // cancelled timer, where schedule would throw IllegalStateException.
        EventBus.getDefault().unregister(this)
        timer.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            FirebaseAnalytics.getInstance(this).logEvent("C_listpage_back", null)
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @Subscribe
    fun onRefreshServerEvent(event: RefreshServerEvent) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, so the work moves to the UI thread
                // before it starts an activity or a load.
                runOnUiThread {
                    connectOrRefresh()
                }
            }
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).logEvent("C_listpage", null)
    }

    companion object {
        const val RESULT_SERVER_CHANGED = 1000
    }
}
