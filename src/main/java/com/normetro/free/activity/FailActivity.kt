/*
 * Connects the reconnect and server list buttons of activity_fail to their listeners, each built
 * with this activity.
 */
package com.normetro.free.activity

import android.view.View
import app.ui.actions.BaseActivity
import app.ui.actions.FailReconnectListener
import app.ui.actions.FailServerListListener
import com.normetro.free.R

/** Shown when a connect attempt failed: reconnect, or pick another server. */
class FailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_fail

    override fun initViews() {
        findViewById<View>(R.id.tv_reconnect).setOnClickListener(FailReconnectListener(this))
        findViewById<View>(R.id.tv_server_list).setOnClickListener(FailServerListListener(this))
    }
}
