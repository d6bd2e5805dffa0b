/*
 * Ties a Wi-Fi screen to WifiHelper's shared LiveData. Connection state goes through a UI state
 * handler, and Wi-Fi info goes through a name binder. Both are observed with this activity as
 * owner, so they stop when it is destroyed. Two text views get click listeners. The back key and
 * the toolbar's up item both end in reportBackAndExit, which shows the WIFIACTBACK1 ad and
 * finishes.
 */
package com.normetro.free.wifi

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.repair.WifiActivityClickListener
import app.repair.WifiActivityConnectObserver
import app.repair.WifiActivityStateObserver
import app.repair.WifiConnectClickListener
import app.repair.WifiHelper
import app.repair.WifiNameBinder
import app.repair.WifiUiStateHandler
import app.ui.actions.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R
import kotlinx.coroutines.Job

class WifiActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wifi
    }

    var job: Job? = null

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Each observer wraps a handler built on this activity, so the handler reaches the views
        // through it.
        WifiHelper.connectionState.observe(this, WifiActivityConnectObserver(WifiUiStateHandler(this)))
        WifiHelper.wifiInfo.observe(this, WifiActivityStateObserver(WifiNameBinder(this)))
        findViewById<TextView>(R.id.tvGrant).setOnClickListener(WifiActivityClickListener(this))
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener(WifiConnectClickListener(this))
        FirebaseAnalytics.getInstance(this).logEvent("C_secure_act", null)
    }

    override fun onBackPressed() {
        reportBackAndExit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                reportBackAndExit()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun reportBackAndExit() {
        AdManager.showAd(AdPlace.WIFIACTBACK1, this)
        finish()
    }

    /**
     * The return type is non-null, so an id that isn't in this layout throws at this call instead
     * of returning null.
     */
    fun findCachedViewById(id: Int): View = findViewById(id)
}
