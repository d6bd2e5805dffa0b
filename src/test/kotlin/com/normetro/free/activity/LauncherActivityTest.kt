/*
 * Tests the launch flow: the first-run privacy screen, the timed loading slide into MainActivity,
 * an open ad preloaded during a short slide, and the relaunch on return from the background. setUp
 * installs a new AppPrefs, empties AdManager's static ad maps and sets ConfigManager.startTime to
 * 1. Every controller built here is recorded in opened and destroyed in tearDown. nextScreen finds
 * the next screen by polling the application's started activities.
 */
package com.normetro.free.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import app.ad.model.*
import app.config.ConfigManager
import app.device.AppPrefs
import app.net.api.VpsApi
import com.normetro.App
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.net.model.ConfigModel
import com.normetro.free.vpn.MainActivity
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val fresh = FreshApp()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        AppPrefs.instance = AppPrefs(app)
        AdManager.cachedAds.clear()
        AdManager.adConfigs.clear()
        ConfigManager.startTime = 1
    }

    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
    }

    /**
     * The default intent is the app's own launch intent, and each controller is recorded for
     * teardown.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().also { opened += it }.get()

    /**
     * Clears the first-launch flag, so the launcher does not take the privacy path.
     */
    private fun notFirstLaunch() = AppPrefs.instance.editor.putBoolean("app_first_launcher", false).commit()

    private fun nextScreen(): String? {
        repeat(20) {
            // Checks before idling, so an activity that has already started is returned at once.
            // Otherwise it advances up to 20 simulated seconds before returning null.
            shadowOf(app).nextStartedActivity?.let { return it.component!!.className }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return null
    }

    @Test
    fun appStartsKoinWithItsContextAndModules() {
        // The app started Koin: its Context binding is the application, and VpsApi can be
        // resolved.
        assertEquals(app, GlobalContext.get().get<Context>())
        GlobalContext.get().get<VpsApi>()
    }

    @Test
    fun firstLaunchOpensPrivacyWhereAgreeOpensLauncher() {
        val launcher = launch()
        assertEquals(PrivacyActivity::class.java.name, nextScreen())
        // After opening privacy, the launcher finishes.
        assertTrue(launcher.isFinishing)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Back does not finish the privacy screen, so only agreeing leaves it.
        privacy.onBackPressed()
        assertFalse(privacy.isFinishing)
        privacy.findViewById<Button>(R.id.btn_agree).performClick()
        // Agreeing stores app_first_launcher as false and opens the launcher again.
        assertFalse(AppPrefs.instance.prefs.getBoolean("app_first_launcher", true))
        assertEquals(LauncherActivity::class.java.name, nextScreen())
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun withoutAdsTheTimedSlideOpensMain() {
        notFirstLaunch()
        ConfigManager.startTime = 3
        // Only created, so the back press happens before the screen is started.
        val screen = Robolectric.buildActivity(LauncherActivity::class.java).create().also { opened += it }
        screen.get().onBackPressed()
        assertFalse(screen.get().isFinishing)
        screen.start().resume().visible()
        assertEquals(MainActivity::class.java.name, nextScreen())
        // A startTime of 3 gives a loading animator of 3000 ms.
        assertEquals(3000, screen.get().loadingAnimator!!.duration)
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun preloadedOpenAdShowsAfterTheShortSlideThenMainOpens() {
        notFirstLaunch()
        ConfigManager.startTime = 100
        // A START config with one source of type "open", so the launcher can load an open ad
        // during the slide.
        AdManager.adConfigs[AdPlace.START] =
            ConfigModel.AdCfgs(true, listOf(ConfigModel.AdSource(0, "start", 1, "open")), "START", "start")
        val launcher = launch()
        assertEquals(MainActivity::class.java.name, nextScreen())
        // The preloaded ad is cached under START as an OPEN ad.
        assertEquals(AdSourceType.OPEN, AdManager.cachedAds[AdPlace.START]!!.type)
        assertNotNull(launcher.backgroundAnimator) // the short slide
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun returnFromBackgroundOpensLauncherWithToPrevious() {
        notFirstLaunch()
        val screen = Robolectric.buildActivity(LauncherActivity::class.java).setup().also { opened += it }
        // Drops what setup started, so the next read is the relaunch.
        shadowOf(app).clearNextStartedActivities()
        // Stopping and starting again, as after a trip to the background, opens a new
        // LauncherActivity with to_previous set.
        screen.pause().stop().start()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, back.component!!.className)
        assertTrue(back.getBooleanExtra("to_previous", false))
        screen.stop()
        App.initialized = true // set before leaving for a system screen
        screen.start()
        // With the flag set, this return starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        privacy.pause().stop()
        screen.stop()
        // Returning to a PrivacyActivity also starts nothing.
        privacy.start()
        assertNull(shadowOf(app).nextStartedActivity)
        val previous = launch(back) // finishes without opening the main screen
        // Even after 20 simulated seconds, no screen is opened.
        assertNull(nextScreen())
        assertTrue(previous.isFinishing)
    }
}
