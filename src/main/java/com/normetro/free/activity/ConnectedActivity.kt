/*
 * Shows the state, the chosen server's city, a banner and a native ad for the report place, and
 * wires the repair, Wi-Fi and rating entries to their listeners. The ad place is computed again at
 * each use, so the banner and the native ad follow the VPN state at that moment. The native ad is
 * fetched in onStart, so it is renewed each time the screen becomes visible.
 */
package com.normetro.free.activity

import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.config.VpsManager
import app.ui.actions.BaseActivity
import app.ui.actions.ConnectedRepairAnimListener
import app.ui.actions.ConnectedRepairListener
import app.ui.actions.ConnectedWifiAnimListener
import app.ui.actions.ConnectedWifiListener
import app.ui.actions.RatingListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAdView
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel
import com.normetro.free.view.RatingBarView

/** The report after a connect (or a disconnect): the server, rating, repair and Wi-Fi entries. */
class ConnectedActivity : BaseActivity() {
    /** A connect report while the VPN is up, else a disconnect report. */
    private val adPlace get() = if (VpsManager.connected) AdPlace.REPORT_CON else AdPlace.REPORT_DISCON

    override fun getLayoutId(): Int = R.layout.activity_connected

    override fun initViews() {
        // A missing extra gives a null server and an empty city line.
        val server = intent.getSerializableExtra("server") as VpsModel.Server?
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_state).setText(if (VpsManager.connected) R.string.report_connected else R.string.report_disconnected)
        findViewById<TextView>(R.id.tv_server).text = server?.city
        AdManager.loadBanner(adPlace, this, findViewById(R.id.bannerView))
        findViewById<View>(R.id.ll_repair).setOnClickListener(ConnectedRepairListener(this, server))
        findViewById<View>(R.id.ll_wifi).setOnClickListener(ConnectedWifiListener(this))
        findViewById<RatingBarView>(R.id.ratingBar).ratingChangeListener = RatingListener(this)
        // Each entry plays once up to the middle, then its listener loops the second half.
        findViewById<LottieAnimationView>(R.id.anim_repair).run {
            setMaxProgress(0.49f)
            addAnimatorUpdateListener(ConnectedRepairAnimListener(this))
            playAnimation()
        }
        findViewById<LottieAnimationView>(R.id.anim_wifi).run {
            setMaxProgress(0.49f)
            addAnimatorUpdateListener(ConnectedWifiAnimListener(this))
            playAnimation()
        }
    }

    /**
     * Looks the view up anew on every call; nothing is cached.
     */
    fun findCachedView(@IdRes id: Int): View? = findViewById(id)

    override fun onStart() {
        super.onStart()
        val nativeAd = AdManager.showAd(adPlace, this)
        // Any other result, including null, leaves the container's current content in place.
        if (nativeAd is NativeAdView) {
            // Clearing first keeps an ad from an earlier onStart from staying beside the new one.
            findViewById<FrameLayout>(R.id.nativeView).removeAllViews()
            findViewById<FrameLayout>(R.id.nativeView).addView(nativeAd)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow closes the screen instead of navigating to a parent.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
