/*
 * Drives the settings screen and the about, FAQ and location screens under Robolectric, then
 * checks the intents they start, the dialogs they show and the text they fill in. Each test builds
 * its activity through Robolectric's full lifecycle setup. Clicks are followed by draining the
 * main looper, so work the click posted has run before anything is asserted. The location test
 * seeds the static ad, config and server state the screen reads, and tearDown empties the ad maps
 * and stops Koin so the next test starts from empty shared state.
 */
package com.normetro.free.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.model.AdBean
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.ad.model.AdSourceType
import app.config.ConfigManager
import app.config.VpsManager
import app.rating.ui.ScoreDialog
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.net.model.ConfigModel
import com.normetro.free.net.model.VpsModel
import com.normetro.free.proxy.ProxyActivity
import com.normetro.free.view.ExpandableLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Settings and the screens it leads to (about, FAQ, location). */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    @get:Rule val fresh = FreshApp()

    /**
     * Lazy, so the activity is built on first use inside a test, after the rule has run; tests
     * that need a fresh or second instance build their own.
     */
    private val activity by lazy { Robolectric.buildActivity(SettingActivity::class.java).setup().get() }

    @After
    fun tearDown() {
        // AdManager's maps are shared static state for the whole JVM, so entries seeded by the
        // location test would otherwise leak into later tests.
        AdManager.adConfigs.clear()
        AdManager.cachedAds.clear()
        // The location test may start Koin, and startKoin fails while a context already exists, so
        // it is stopped after every test.
        stopKoin()
    }

    /**
     * Clicks the view, runs everything the click posted to the main looper, then takes the next
     * started intent from the shadow queue, or null when the click started nothing.
     */
    private fun click(id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun entriesOpenTheirScreens() {
        assertEquals(ProxyActivity::class.java.name, click(R.id.navigation_apps)!!.component!!.className)
        assertEquals(AboutActivity::class.java.name, click(R.id.ic_about)!!.component!!.className)
        // The mail entry starts no activity; it opens the rating dialog instead, read back through
        // ShadowDialog.
        assertNull(click(R.id.navigation_mail))
        assertTrue(ShadowDialog.getLatestDialog() is ScoreDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun shareSendsStoreLinkThroughChooser() {
        val chooser = click(R.id.ic_share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real SEND intent in EXTRA_INTENT, so the share text is checked on
        // the inner intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        // endsWith allows any message text before the store address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.normetro.free"))
    }

    @Test
    fun privacyPrefersStockBrowser() {
        // With no stock browser installed, the click yields a plain VIEW intent with no component,
        // left for the system to resolve.
        val plain = click(R.id.ic_privacy)!!
        assertEquals(Intent.ACTION_VIEW, plain.action)
        assertNull(plain.component)
        val policy = plain.data!!

        // Registers an activity under the stock browser's component with a BROWSABLE and DEFAULT
        // VIEW filter for the policy URI's scheme, so the second click can find and target it.
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(policy.scheme)
            })
        }
        val stock = click(R.id.ic_privacy)!!
        // Comparing pairs checks in one assertion that the intent now names the browser explicitly
        // and still carries the same policy URI.
        assertEquals(browser to policy, stock.component to stock.data)
    }

    @Test
    fun closeIconAndBackFinish() {
        activity.findViewById<ImageView>(R.id.iv_shutdown).performClick()
        assertTrue(activity.isFinishing)
        // A second instance is needed because the first one is already finishing after the close
        // icon.
        val other = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun eachQuestionTogglesItsAnswerAndArrow() {
        val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        // Builds ids such as "faq_question3" at runtime through getIdentifier, so all five
        // question, answer and arrow views share one loop.
        val view = { name: String, n: Int -> faq.findViewById<View>(faq.resources.getIdentifier("$name$n", "id", faq.packageName)) }
        for (n in 1..5) {
            val answer = view("expandableView", n) as ExpandableLayout
            // Each question is tapped twice: the first tap opens its answer, the second closes it.
            for (open in listOf(true, false)) {
                view("faq_question", n).performClick()
                // Advances the looper clock by 500 ms so the expand or collapse animation has
                // finished before height and rotation are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                assertEquals(open, answer.isExpanded() && answer.height > 0)
                assertEquals(if (open) View.VISIBLE else View.GONE, answer.visibility)
                assertEquals(if (open) 180f else 0f, view("iv_expand", n).rotation)
                // Counts open answers across all five: exactly one while this answer is open and
                // none after it closes, so a tap touches only its own answer.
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

    @Test
    fun locationShowsServerAndIpFieldsAndAds() {
        // Starts Koin only when no context exists yet, since startKoin fails on a running one;
        // tearDown stops it again.
        if (GlobalContext.getOrNull() == null) startKoin { androidContext(RuntimeEnvironment.getApplication()) }
        // An enabled LOCATON config plus an already cached native ad let the screen show ads
        // without loading one.
        AdManager.adConfigs[AdPlace.LOCATON] = ConfigModel.AdCfgs(true, listOf(ConfigModel.AdSource(0, "b", 1, "nav")), "LOCATON", "l")
        AdManager.cachedAds[AdPlace.LOCATON] = AdBean(AdPlace.LOCATON, NativeAd("n"), AdSourceType.NATIVE, "n", 1, System.currentTimeMillis(), false)
        ConfigManager.vpsLocation = VpsModel.Location("Berlin", "Germany", "DE", "Land Berlin", true, "10.0.0.1", "52.52", "13.40")
        VpsManager.serversLiveData.value = VpsModel.Server("de", "DE", 0f, "Berlin", "g", "Germany", "de1.host.example", "", "443", "", null)
        val location = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        val flag = location.findViewById<ImageView>(R.id.iv_ip)
        // The flag image arrives asynchronously, so the test polls for up to 5 s of real time,
        // sleeping and draining the main looper each round.
        val end = System.currentTimeMillis() + 5000
        while (flag.drawable == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(flag.drawable)
        assertEquals(listOf("de1.host.example", "52.52", "13.40", "Land Berlin", "DE", "Berlin"),
            listOf(R.id.tv_ip, R.id.tv_lat, R.id.tv_lng, R.id.tv_region, R.id.tv_country, R.id.tv_city)
                .map { location.findViewById<TextView>(it).text.toString() })
        // Both ads must have been added as the first child of their frames.
        assertTrue(location.findViewById<FrameLayout>(R.id.banView).getChildAt(0) is AdView)
        assertTrue(location.findViewById<FrameLayout>(R.id.nativeView).getChildAt(0) is NativeAdView)
        // The toolbar's home item finishes the screen; the back button is then checked on a fresh
        // instance.
        location.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(location.isFinishing)
        Robolectric.buildActivity(LocationActivity::class.java).setup().get().apply { onBackPressed(); assertTrue(isFinishing) }
    }
}
