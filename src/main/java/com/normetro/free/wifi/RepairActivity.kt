/*
 * Runs a network repair screen. initViews sets up the toolbar's up button, gives the OK text a
 * click listener, reads the server passed in under "connected_server" and starts a scan coroutine
 * tied to this activity's lifecycle. The back key and the toolbar's up item both go through
 * reportBackAndExit, which logs analytics, shows the REPAIRBACK ad and finishes.
 */
package com.normetro.free.wifi

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.repair.ScanNetCoroutine
import app.repair.RepairOkClickListener
import app.ui.actions.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel

class RepairActivity : BaseActivity() {
    var server: VpsModel.Server? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_repair
    }

    @JvmField
    var canRetry = true
    @JvmField
    var canSkip = true
    @JvmField
    var canFinish = true

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(RepairOkClickListener(this))
        val serializableExtra = intent.getSerializableExtra("connected_server")
        // The safe cast gives null when the extra is missing or of another type, so server may
        // stay null.
        server = serializableExtra as? VpsModel.Server
        // The block runs once the lifecycle reaches CREATED, and lifecycleScope cancels it when
        // the activity is destroyed.
        lifecycleScope.launchWhenCreated {
            ScanNetCoroutine(this@RepairActivity)()
        }
        FirebaseAnalytics.getInstance(this).logEvent("C_repair_act", null)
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
        val tvOk = findViewById<TextView>(R.id.tv_ok)
        // The extra event is logged only when the OK text is INVISIBLE; GONE or VISIBLE skip it.
        if (tvOk.visibility == View.INVISIBLE) {
            FirebaseAnalytics.getInstance(this).logEvent("K_reportrepair_back2", null)
        }
        FirebaseAnalytics.getInstance(this).logEvent("K_reportrepair_back", null)
        // The ad call's return value is ignored, and finish follows it.
        AdManager.showAd(AdPlace.REPAIRBACK, this)
        finish()
    }
}
