package com.normetro.free.vpn

import android.content.Intent
import android.view.Menu
import androidx.activity.viewModels
import app.ui.actions.BaseActivity
import app.vpn.DisconnectMode
import app.vpn.core.VpnState
import app.vpn2.VpnConnectViewModel
import m.a.a.l_2
import np.dcc.protect.EntryPoint

// Method bodies live in native code registered by EntryPoint; the fields are read from there.
class MainActivity : BaseActivity() {
    private val viewModel: VpnConnectViewModel by viewModels()
    /**
     * Starts as NOT_CONNECTED, so a new activity shows the disconnected state until this is
     * reassigned.
     */
    var connectionState = VpnState.NOT_CONNECTED

    override external fun getLayoutId(): Int

    override external fun initViews()

    external fun updateConnectionUi()

    external fun requireViewModel(): VpnConnectViewModel

    override external fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    override external fun onCreateOptionsMenu(menu: Menu): Boolean

    override external fun onDestroy()

    @l_2
    external fun onEvent(disconnectMode: DisconnectMode)

    override external fun onStart()

    override external fun onStop()

    companion object {
        const val DEFAULT_CODE = 0

        init {
            // Runs once when the class is first loaded, before any external method can be called
            // on an instance.
            EntryPoint.stub(20)
        }
    }
}
