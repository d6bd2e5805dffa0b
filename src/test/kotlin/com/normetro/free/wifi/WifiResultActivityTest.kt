/*
 * Robolectric tests of the scan result screen. Each failed check reaches it as a string extra, and
 * the screen lists their values, or shows "Secure" when there are none, with a matching icon.
 * Other tests cover the banner and native ad slots, the nearby Wi-Fi button with location granted
 * or denied, and the ad shown on back.
 */
package com.normetro.free.wifi

import android.Manifest.permission.*
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.*
import app.ad.model.*
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiResultActivityTest {
    @get:Rule val fresh = FreshApp()

    @Before fun setUp() = WifiTestDevice.startKoinIfNeeded()
    @After fun tearDown() { stopKoin() }

    private fun open(vararg failed: Pair<String, String>): WifiResultActivity {
        val intent = Intent(app, WifiResultActivity::class.java)
        failed.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(WifiResultActivity::class.java, intent).setup().get()
    }
    private fun WifiResultActivity.shown() = text(R.id.tv_scan_result) to
        shadowOf(findViewById<ImageView>(R.id.iv_wifi_report).drawable).createdFromResId
    /**
     * The ad views land as the first child of their frame.
     */
    private fun WifiResultActivity.slot(id: Int) = findViewById<FrameLayout>(id).getChildAt(0)

    @Test
    fun listsTheFailedChecksOrSecureAndFillsTheBannerAndNativeSlots() {
        WifiTestDevice.adReady(AdPlace.REPORT_WIFI, "nav")
        val failed = open("dnsResult" to "Normal DNS traffic", "wifiResult" to "Connected to Wi-Fi")
        // Each value is followed by one space, which is why there is a trailing space after the
        // last one.
        assertEquals("Normal DNS traffic Connected to Wi-Fi " to R.drawable.i_report_fail, failed.shown())
        // The banner's load completes on the main looper, so the test waits for it before checking
        // both slots.
        WifiTestDevice.waitUntil { failed.slot(R.id.bannerView) is AdView }
        assertTrue(failed.slot(R.id.nativeView) is NativeAdView)
        assertEquals("Secure" to R.drawable.i_report_success, open().shown())
    }

    @Test
    fun nearbyWifiOpensTheListOnceLocationIsGrantedAndBackShowsTheAd() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val activity = open()
        activity.view(R.id.tv_near_wifi).performClick()
        assertEquals(WifiNearbyActivity::class.java.name, activity.started()!!.component!!.className)
        assertTrue(activity.isFinishing)
        // The back ad is cached only now, after the nearby screen has opened. A null entry
        // afterwards shows that back took it.
        WifiTestDevice.adReady(AdPlace.WIFIBACK1)
        open().onBackPressed()
        assertNull(AdManager.cachedAds[AdPlace.WIFIBACK1])
    }

    @Test
    fun nearbyWifiAsksForLocationAndClosesWhenDenied() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val activity = open()
        activity.view(R.id.tv_near_wifi).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), asked.requestedPermissions)
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { -1 })
        assertTrue(activity.isFinishing)
        // This drains every started intent. The permission request is the only one, so no other
        // screen was opened.
        assertEquals(listOf(PackageManager.ACTION_REQUEST_PERMISSIONS), generateSequence { activity.started() }.map { it.action }.toList())
    }
}
