/*
 * Runs a nearby Wi-Fi list screen. initViews requests both location permissions in one call and
 * starts updateSpeed on the main thread in lifecycleScope. It then attaches the list adapter and
 * observes three WifiHelper LiveData values (scan results, Wi-Fi info, detailed state), each
 * through an observer that wraps a handler holding this activity. The back key and the toolbar's
 * up item both show the WIFIBACK2 ad and finish.
 */
package com.normetro.free.wifi

import android.Manifest
import android.net.NetworkInfo
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.repair.ConnectionObserver
import app.repair.NearbyPermissionCallback
import app.repair.SsidObserver
import app.repair.WifiHelper
import app.repair.WifiListAdapter
import app.repair.WifiListObserver
import app.repair.WifiNearbyConnectObserver
import app.repair.WifiNearbyItemClickListener
import app.repair.WifiNearbyResultObserver
import app.repair.WifiNearbyStateObserver
import app.repair.updateSpeed
import app.ui.actions.BaseActivity
import com.hjq.permissions.XXPermissions
import com.normetro.free.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WifiNearbyActivity : BaseActivity() {
    /**
     * Built on first access, here in initViews; later reads return the same instance.
     */
    val adapter: WifiListAdapter by lazy { WifiListAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_nearby
    }

    var networkState = NetworkInfo.DetailedState.CONNECTED

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both permissions go on one builder, so a single request reports the outcome to one
        // callback.
        val builder = XXPermissions.with(this)
        builder.permission(Manifest.permission.ACCESS_FINE_LOCATION)
        builder.permission(Manifest.permission.ACCESS_COARSE_LOCATION)
        builder.request(NearbyPermissionCallback(this))
        // Runs on the main dispatcher, so updateSpeed may touch views; lifecycleScope cancels it
        // when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) { updateSpeed(this@WifiNearbyActivity) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        // With this activity as owner, all three observers stop when it is destroyed.
        WifiHelper.scanResults.observe(this, WifiNearbyResultObserver(WifiListObserver(this)))
        WifiHelper.wifiInfo.observe(this, WifiNearbyConnectObserver(SsidObserver(this)))
        WifiHelper.detailedState.observe(
            this, WifiNearbyStateObserver(
                ConnectionObserver(this)
            )
        )
        // The item click listener gets the activity, not the adapter.
        adapter.setOnItemClickListener(WifiNearbyItemClickListener(this))
    }

    override fun onBackPressed() {
        AdManager.showAd(AdPlace.WIFIBACK2, this)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AdManager.showAd(AdPlace.WIFIBACK2, this)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
