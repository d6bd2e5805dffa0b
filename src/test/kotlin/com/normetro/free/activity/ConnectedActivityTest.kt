/*
 * Tests the screen opened after connecting, given a VpsModel.Server extra: its server label, the
 * five-star bar that branches between store and mail, and the repair and wifi entries. report is
 * lazy, so the activity is built inside the test after FreshApp's before has run.
 */
package com.normetro.free.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel
import com.normetro.free.wifi.RepairActivity
import com.normetro.free.wifi.WifiActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectedActivityTest {
    /**
     * "Dallas" is the value the screen shows in tv_server.
     */
    private val server = VpsModel.Server("a", "US", 0f, "Dallas", "g", "United States", "127.0.0.1", "", "", "", 1f)
    private val report by lazy {
        Robolectric.buildActivity(ConnectedActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ConnectedActivity::class.java).putExtra("server", server)).setup().get()
    }

    @get:Rule
    val fresh = FreshApp()

    private fun rate(stars: Int): Intent? {
        // Taps child stars-1, then gives the main looper 500 ms so the launch that follows the tap
        // can happen.
        report.findViewById<ViewGroup>(R.id.ratingBar).getChildAt(stars - 1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return shadowOf(report).nextStartedActivity
    }

    @Test
    fun ratingAboveThreeOpensTheStoreElseTheSupportMail() {
        assertEquals("Dallas", report.findViewById<TextView>(R.id.tv_server).text.toString())
        val stars = report.findViewById<ViewGroup>(R.id.ratingBar).run { (0 until childCount).map { getChildAt(it) } }
        assertEquals(5, stars.size)
        // A non-zero size after setup shows that every star was measured and laid out.
        assertTrue(stars.all { it.width > 0 && it.height > 0 })
        // Four stars open the store details URI for this app's package.
        assertEquals("market://details?id=${report.packageName}", rate(4)!!.dataString)
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + report.getString(R.string.app_email)))
        // Registers a handler for exactly this mail intent, so the 3-star path's SENDTO can
        // resolve.
        shadowOf(report.packageManager).addResolveInfoForIntent(mail,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        // Three stars send the support mail to the address in app_email.
        assertEquals(mail.data, rate(3)!!.data)
    }

    @Test
    fun repairAndWifiEntriesOpenTheirScreens() {
        report.findViewById<View>(R.id.ll_repair).performClick()
        val repair = shadowOf(report).nextStartedActivity
        assertEquals(RepairActivity::class.java.name, repair.component!!.className)
        // The repair screen gets the same server under "connected_server", compared by equals
        // after serialization.
        assertEquals(server, repair.getSerializableExtra("connected_server"))
        report.findViewById<View>(R.id.ll_wifi).performClick()
        assertEquals(WifiActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
    }
}
