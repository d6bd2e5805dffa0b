package com.normetro.free.vpn

import android.content.Intent
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.config.ConfigManager
import app.config.VpsManager
import app.device.getVersionCode
import app.rating.ui.CommonDialog
import app.ui.actions.BaseActivity
import app.vpn.DisconnectMode
import app.vpn.core.VpnProvider.VpnState
import app.vpn2.ChinaLimitObserver
import app.vpn2.ConnectToggleClickListener
import app.vpn2.ConnectionStateObserver
import app.vpn2.FunctionObserver
import app.vpn2.RepairClickListener
import app.vpn2.ServerClickListener
import app.vpn2.ServerInfoObserver
import app.vpn2.ServerSelectHandler
import app.vpn2.SettingClickListener
import app.vpn2.ToolbarMenuListener
import app.vpn2.UpdatePromptHandler
import app.vpn2.VpnConnectViewModel
import app.vpn2.WifiClickListener
import app.vpn2.WindowInsetsListener
import app.vpn3.VpnStatusManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAdView
import com.module.vpncore.VpnHelper
import com.normetro.free.R
import com.normetro.free.activity.ConnectedActivity
import com.normetro.free.net.model.VpsModel
import com.normetro.free.server.ServerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {
    val viewModel: VpnConnectViewModel by viewModels()
    /**
     * Starts as NOT_CONNECTED, so a new activity shows the disconnected state until this is
     * reassigned.
     */
    @JvmField
    var connectionState = VpnState.NOT_CONNECTED

    /** Lottie views onStop paused, for onStart to resume. */
    private val pausedAnimations = mutableListOf<LottieAnimationView>()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        viewModel.context = this
        viewModel.vpnHelper = VpnHelper(this)
        val statusManager = VpnStatusManager.vpnStatusManager()
        // The view model outlives a recreated activity; it listens once.
        if (!statusManager.stateListeners.contains(viewModel)) {
            statusManager.stateListeners.add(viewModel)
        }
        // The state the VPN is in now, so the first tap already knows whether to connect.
        if (viewModel.state.value == null) {
            viewModel.stateLiveData.value = statusManager.state
        }
        // Registered here, so events from screens on top of this one arrive.
        EventBus.getDefault().register(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setOnMenuItemClickListener(ToolbarMenuListener(this))
        toolbar.setNavigationOnClickListener(SettingClickListener(this))
        toolbar.setOnApplyWindowInsetsListener(WindowInsetsListener(this))
        findViewById<View>(R.id.animationView).setOnClickListener(ConnectToggleClickListener(this))
        findViewById<View>(R.id.ll_server).setOnClickListener(ServerClickListener(this))
        findViewById<View>(R.id.anim_wifi).setOnClickListener(WifiClickListener(this))
        findViewById<View>(R.id.anim_repair).setOnClickListener(RepairClickListener(this))
        viewModel.state.observe(this, ConnectionStateObserver(this))
        viewModel.blockedLiveData.observe(this, ChinaLimitObserver(this))
        viewModel.connectedServer.observe(this, ServerInfoObserver(this))
        VpsManager.serversLiveData.observe(this, FunctionObserver(ServerSelectHandler(this)))
        // A newer app version in the config prompts for the update.
        ConfigManager.updateCfgs?.let {
            if (it.version > getVersionCode()) {
                val dialog = CommonDialog(this)
                dialog.title = it.title
                dialog.message = it.message
                dialog.okText = getString(R.string.main_update)
                dialog.cancelText = getString(R.string.main_cancel)
                dialog.listener = UpdatePromptHandler(dialog, it, this)
                dialog.show()
            }
        }
    }

    /** Shows connectionState; the observer finds no transition in it, so only the views change. */
    fun updateConnectionUi() {
        ConnectionStateObserver(this).onChanged(connectionState)
    }

    /** Shows the disconnected screen at once, without waiting for the VPN to report it. */
    fun resetUi() {
        viewModel.durationJob?.cancel()
        connectionState = VpnState.NOT_CONNECTED
        updateConnectionUi()
    }

    fun requireViewModel(): VpnConnectViewModel = viewModel

    fun findCachedView(@IdRes id: Int): View? = findViewById(id)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The server list returns the chosen server; connect to it.
        if (requestCode == 1000 && resultCode == ServerActivity.RESULT_SERVER_CHANGED) {
            val server = data?.getSerializableExtra("data") as? VpsModel.Server ?: return
            viewModel.connectedServer.value = server
            if (VpsManager.connected) {
                viewModel.disconnect()
            }
            viewModel.connect()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        viewModel.durationJob?.cancel()
    }

    @Subscribe
    fun onEvent(disconnectMode: DisconnectMode) {
        when (disconnectMode) {
            DisconnectMode.DISCONNECT -> {
                viewModel.disconnect()
                resetUi()
            }
            // From the server list the chosen server follows as its result, which connects;
            // from the fail screen the same server is tried again.
            DisconnectMode.DISCONNECT_RECONNECT -> if (VpsManager.connected) {
                viewModel.disconnect()
                resetUi()
            } else {
                viewModel.connect()
            }
            DisconnectMode.DISCONNECT_TO_REPORT -> {
                viewModel.disconnect()
                resetUi()
                startActivity(Intent(this, ConnectedActivity::class.java).putExtra("server", viewModel.connectedServer.value))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Back in front with no connection up or on its way: the server the list marked is the one.
        if (viewModel.state.value?.isActive != true) {
            VpsManager.cachedServers.find { it.selected }?.let { viewModel.connectedServer.value = it }
        }
        val nativeAd = AdManager.showAd(AdPlace.HOME, this)
        if (nativeAd is NativeAdView) {
            findViewById<FrameLayout>(R.id.fl_ad).removeAllViews()
            findViewById<FrameLayout>(R.id.fl_ad).addView(nativeAd)
        }
        pausedAnimations.forEach { it.resumeAnimation() }
        pausedAnimations.clear()
    }

    override fun onStop() {
        super.onStop()
        listOf(R.id.animationView, R.id.anim_wifi, R.id.anim_repair).forEach {
            val view = findViewById<LottieAnimationView>(it)
            if (view.isAnimating) {
                view.pauseAnimation()
                pausedAnimations.add(view)
            }
        }
    }
}
