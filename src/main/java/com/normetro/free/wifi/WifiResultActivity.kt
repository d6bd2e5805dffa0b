/*
 * Shows a Wi-Fi check report built from up to three intent extras. If any of them are present,
 * they are joined and shown with the fail image; otherwise the secure string is shown with the
 * success image. initViews also loads a banner, hooks the nearby Wi-Fi text to a location
 * permission click listener and logs two analytics events. Each onStart places a native ad if one
 * comes back. The back key and the toolbar's up item both log the same event, show the WIFIBACK1
 * ad and finish.
 */
package com.normetro.free.wifi

import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.repair.LocationPermissionClickListener
import app.ui.actions.BaseActivity
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R

class WifiResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_report
    }

    override fun initViews() {
        AdManager.loadBanner(AdPlace.REPORT_WIFI, this, findViewById(R.id.bannerView))
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tvNearWifi = findViewById<TextView>(R.id.tv_near_wifi)
        tvNearWifi.setOnClickListener(LocationPermissionClickListener(this))
        // Each extra that isn't null is appended with a trailing space. So the builder holds a
        // space only when at least one extra was passed. For example, dnsResult "A" with the
        // others null gives "A ", which leads to the fail branch.
        val stringBuilder = StringBuilder()
        val dnsResult = intent.getStringExtra("dnsResult")
        if (dnsResult != null) {
            stringBuilder.append(dnsResult).append(" ")
        }
        val netResult = intent.getStringExtra("netResult")
        if (netResult != null) {
            stringBuilder.append(netResult).append(" ")
        }
        val wifiResult = intent.getStringExtra("wifiResult")
        if (wifiResult != null) {
            stringBuilder.append(wifiResult).append(" ")
        }
        // With no extras the builder is empty, so contains(" ") is false and the success branch
        // runs.
        if (stringBuilder.contains(" ")) {
            // The text keeps the last trailing space.
            findViewById<TextView>(R.id.tv_scan_result).text = stringBuilder
            findViewById<ImageView>(R.id.iv_wifi_report).setImageResource(R.drawable.i_report_fail)
        } else {
            findViewById<TextView>(R.id.tv_scan_result).text = getString(R.string.secure)
            findViewById<ImageView>(R.id.iv_wifi_report).setImageResource(R.drawable.i_report_success)
        }
        FirebaseAnalytics.getInstance(this).logEvent("C_secure_report", null)
        FirebaseAnalytics.getInstance(this).logEvent("J_reportsecure", null)
    }

    override fun onBackPressed() {
        FirebaseAnalytics.getInstance(this).logEvent("J_reportsecure_back", null)
        AdManager.showAd(AdPlace.WIFIBACK1, this)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                FirebaseAnalytics.getInstance(this).logEvent("J_reportsecure_back", null)
                AdManager.showAd(AdPlace.WIFIBACK1, this)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the ad is placed again each time the screen returns to the
        // front.
        val nativeAd = AdManager.showAd(AdPlace.REPORT_WIFI, this)
        // Only a NativeAdView result is placed. Any other result leaves the container as it was.
        if (nativeAd is NativeAdView) {
            // Clearing the container first keeps repeated onStart calls from stacking ad views.
            findViewById<FrameLayout>(R.id.nativeView).removeAllViews()
            findViewById<FrameLayout>(R.id.nativeView).addView(nativeAd)
        }
    }
}
