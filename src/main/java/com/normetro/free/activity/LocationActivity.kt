/*
 * Shows the selected server's flag and host plus the looked-up location fields, with a banner and
 * a native ad. initViews reads VpsManager.serversLiveData's current value and
 * ConfigManager.vpsLocation once, skipping each block when its value is null. onStart places a
 * native ad in nativeView each time the screen becomes visible.
 */
package com.normetro.free.activity

import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.config.ConfigManager
import app.config.VpsManager
import app.ui.actions.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAdView
import com.normetro.free.R
import com.normetro.free.view.RadiusImageView

class LocationActivity : BaseActivity() {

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
        return R.layout.activity_location
    }

    override fun initViews() {
        AdManager.loadBanner(AdPlace.LOCATON, this, findCachedView(R.id.banView)!!)
        setSupportActionBar(findCachedView<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Reads the current value once; later changes to the LiveData do not update this screen.
        val server = VpsManager.serversLiveData.value
        server?.run {
            val imageUrl = "flags/${country}.webp"
            val uri = Uri.parse("file:///android_asset/$imageUrl")
            Glide.with(this@LocationActivity).load(uri).into(findCachedView<RadiusImageView>(R.id.iv_ip)!!)
            findCachedView<TextView>(R.id.tv_ip)!!.text = host

        }
        val ipModel = ConfigManager.vpsLocation
        ipModel?.run {
            findCachedView<TextView>(R.id.tv_lat)!!.text = latitude
            findCachedView<TextView>(R.id.tv_lng)!!.text = longitude
            findCachedView<TextView>(R.id.tv_region)!!.text = region
            // Shows the short country code, not the full name.
            findCachedView<TextView>(R.id.tv_country)!!.text = country_short
            findCachedView<TextView>(R.id.tv_city)!!.text = city
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow closes the screen, the same as back.
            android.R.id.home -> {
                finish()
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        (AdManager.showAd(AdPlace.LOCATON, this) as? NativeAdView)?.also {
            // Clearing first keeps repeated onStart calls from stacking ads; when showAd returns
            // anything other than a NativeAdView, the container is left as it was.
            findCachedView<FrameLayout>(R.id.nativeView)!!.removeAllViews()
            findCachedView<FrameLayout>(R.id.nativeView)!!.addView(it)
        }
    }
}
