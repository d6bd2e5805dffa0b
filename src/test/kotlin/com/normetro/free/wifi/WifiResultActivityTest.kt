package com.normetro.free.wifi

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normetro.free.R
import com.normetro.free.wifi.WifiTestDevice.app
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiResultActivityTest {
    @Before fun setUp() = WifiTestDevice.startKoinIfNeeded()
    @After fun tearDown() { stopKoin() }

    private fun open(vararg failed: Pair<String, String>): WifiResultActivity {
        val intent = Intent(app, WifiResultActivity::class.java)
        failed.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(WifiResultActivity::class.java, intent).setup().get()
    }

    private fun WifiResultActivity.shown() = findViewById<TextView>(R.id.tv_scan_result).text.toString() to
        shadowOf(findViewById<ImageView>(R.id.iv_wifi_report).drawable).createdFromResId

    @Test
    fun listsTheFailedChecksWithTheFailImageOrSecureWithTheSuccessImage() {
        assertEquals("Normal DNS traffic Connected to Wi-Fi " to R.drawable.i_report_fail,
            open("dnsResult" to "Normal DNS traffic", "wifiResult" to "Connected to Wi-Fi").shown())
        assertEquals("Secure" to R.drawable.i_report_success, open().shown())
    }

    @Test
    fun nearbyWifiOpensTheListOnceLocationIsGranted() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val activity = open()
        activity.findViewById<View>(R.id.tv_near_wifi).performClick()
        assertEquals(WifiNearbyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nearbyWifiAsksForLocationAndClosesWhenDenied() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val activity = open()
        activity.findViewById<View>(R.id.tv_near_wifi).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
