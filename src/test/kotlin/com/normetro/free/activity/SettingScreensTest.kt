package com.normetro.free.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.rating.ui.ScoreDialog
import com.normetro.free.R
import com.normetro.free.proxy.ProxyActivity
import com.normetro.free.view.ExpandableLayout
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Settings and the screens it leads to (about, FAQ, location). */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val activity by lazy { Robolectric.buildActivity(SettingActivity::class.java).setup().get() }

    @After
    fun tearDown() = stopKoin()

    private fun click(id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun entriesOpenTheirScreens() {
        assertEquals(ProxyActivity::class.java.name, click(R.id.navigation_apps)!!.component!!.className)
        assertEquals(AboutActivity::class.java.name, click(R.id.ic_about)!!.component!!.className)
        assertNull(click(R.id.navigation_mail))
        assertTrue(ShadowDialog.getLatestDialog() is ScoreDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun shareSendsStoreLinkThroughChooser() {
        val chooser = click(R.id.ic_share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.normetro.free"))
    }

    @Test
    fun privacyPrefersStockBrowser() {
        val plain = click(R.id.ic_privacy)!!
        assertEquals(Intent.ACTION_VIEW, plain.action)
        assertNull(plain.component)
        val policy = plain.data!!

        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(policy.scheme)
            })
        }
        val stock = click(R.id.ic_privacy)!!
        assertEquals(browser to policy, stock.component to stock.data)
    }

    @Test
    fun closeIconAndBackFinish() {
        activity.findViewById<ImageView>(R.id.iv_shutdown).performClick()
        assertTrue(activity.isFinishing)
        val other = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun eachQuestionTogglesItsAnswerAndArrow() {
        val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val view = { name: String, n: Int -> faq.findViewById<View>(faq.resources.getIdentifier("$name$n", "id", faq.packageName)) }
        for (n in 1..5) {
            val answer = view("expandableView", n) as ExpandableLayout
            for (open in listOf(true, false)) {
                view("faq_question", n).performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                assertEquals(open, answer.isExpanded() && answer.height > 0)
                assertEquals(if (open) View.VISIBLE else View.GONE, answer.visibility)
                assertEquals(if (open) 180f else 0f, view("iv_expand", n).rotation)
                assertEquals(if (open) 1 else 0, (1..5).count { (view("expandableView", it) as ExpandableLayout).isExpanded() })
            }
        }
    }

    @Test
    fun aboutShowsNameAndVersion() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Free VPN", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
