/*
 * Builds the settings menu by attaching one listener class to each of six views, passing this
 * activity to each listener. What each entry does is left to its listener. Back and the shutdown
 * icon's listener are the ways out of the screen.
 */
package com.normetro.free.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import app.ui.actions.AboutOpenListener
import app.ui.actions.BaseActivity
import app.ui.actions.PrivacyPolicyListener
import app.ui.actions.ProxyOpenListener
import app.ui.actions.SettingsCloseListener
import app.ui.actions.SettingsDialogListener
import app.ui.actions.ShareAppListener
import com.normetro.free.R

class SettingActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        val viewTarget = viewCache[viewId] as T?
        if (viewTarget != null) {
            return viewTarget
        }
        return findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        // Each lookup uses !!, so the layout must contain all six ids or initViews throws.
        findCachedView<TextView>(R.id.navigation_apps)!!.setOnClickListener(ProxyOpenListener(this))
        findCachedView<TextView>(R.id.navigation_mail)!!.setOnClickListener(SettingsDialogListener(this))
        findCachedView<ImageView>(R.id.iv_shutdown)!!.setOnClickListener(SettingsCloseListener(this))
        findCachedView<TextView>(R.id.ic_about)!!.setOnClickListener(AboutOpenListener(this))
        findCachedView<TextView>(R.id.ic_share)!!.setOnClickListener(ShareAppListener(this))
        findCachedView<TextView>(R.id.ic_privacy)!!.setOnClickListener(PrivacyPolicyListener(this))
    }

    /**
     * Back closes the settings screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
