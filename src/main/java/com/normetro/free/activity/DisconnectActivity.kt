/*
 * Reads the requested mode and list position from the intent into public fields, kept there for
 * the listeners built with this activity. A missing or null type falls back to DISCONNECT and a
 * missing position to 0. The disconnect and close views each get their own listener.
 */
package com.normetro.free.activity

import android.view.View
import app.ui.actions.BaseActivity
import app.ui.actions.DisconnectActionListener
import app.ui.actions.DisconnectCloseListener
import app.vpn.DisconnectMode
import com.normetro.free.R

/** Asks before the server list disconnects (extras "type" and, to reconnect, "position"). */
class DisconnectActivity : BaseActivity() {
    @JvmField
    var disconnectType = DisconnectMode.DISCONNECT

    @JvmField
    var position = 0

    override fun getLayoutId(): Int = R.layout.activity_disconnect

    override fun initViews() {
        disconnectType = intent.getSerializableExtra("type") as DisconnectMode? ?: DisconnectMode.DISCONNECT
        position = intent.getIntExtra("position", 0)
        findViewById<View>(R.id.tv_disconnect).setOnClickListener(DisconnectActionListener(this))
        findViewById<View>(R.id.tv_close).setOnClickListener(DisconnectCloseListener(this))
    }
}
