/*
 * Exercises AdManager's load, cache, show, banner and revenue paths under Robolectric. AdManager
 * keeps global maps, adConfigs and cachedAds, which setUp clears along with VPN and blocked-app
 * state. Each test builds configs with the config helper and then calls load, which idles the main
 * looper so load callbacks and events run before assertions. Revenue reports go to an HTTP backend
 * started once per class, whose URL reaches the app through the app.backend.url system property.
 */
package app.ad.model

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.config.ConfigManager
import app.config.VpsManager
import app.di.AppModules
import app.vpn.traffic.BlockedApps
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.JsonParser
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.net.model.ConfigModel.AdCfgs
import com.normetro.free.net.model.ConfigModel.AdSource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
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
import org.robolectric.shadows.ShadowLog
import stub.backend.StandInBackend

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @get:Rule val fresh = FreshApp()

    companion object {
        private val backend = StandInBackend()
        private var written: String? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            written = System.getProperty("app.backend.url")
            // Port 0 lets the backend take any free port; the previous property value is kept in
            // written so stopBackend can restore it, or clear the property if none was set.
            System.setProperty("app.backend.url", backend.start(0).url)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            written?.let { System.setProperty("app.backend.url", it) } ?: System.clearProperty("app.backend.url")
        }
    }

    private val gms = "com.google.android.gms"
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Koin is started only when no global context exists; tearDown stops it, so each test gets
        // a fresh one.
        if (GlobalContext.getOrNull() == null) {
            startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(AppModules.appModule) }
        }
        AdManager.adConfigs.clear()
        AdManager.cachedAds.clear()
        VpsManager.connected = true
        ConfigManager.proxyBlackList = "com.android.vending" // a config that keeps Play services in the tunnel
        ConfigManager.applyConfig(null)
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
    }

    @After
    fun tearDown() {
        stopKoin()
        VpsManager.connected = false
        ConfigManager.proxyBlackList = ""
        BlockedApps.packages.clear()
    }

    private fun config(place: AdPlace, type: String, on: Boolean = true, weight: Int = 1, vararg more: AdSource) {
        // The first source always uses unit id "unit-<place>" with the given weight and type, and
        // extra sources follow it; the fourth field, "name-<place>", reappears in Adjust callback
        // parameters in the revenue test.
        AdManager.adConfigs[place] = AdCfgs(on, listOf(AdSource(0, "unit-$place", weight, type), *more), place.name, "name-$place")
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun load(vararg places: AdPlace) {
        places.forEach { AdManager.loadAd(it) }
        idle()
    }

    @Test
    fun loadCachesTheFirstSourceByTypeWithItsVpnState() {
        // CONNECT's second source has the higher weight (9 against 3) but a different type, and
        // the cached ad still comes from the first source.
        config(AdPlace.CONNECT, "int", weight = 3, more = arrayOf(AdSource(0, "other", 9, "nav")))
        config(AdPlace.HOME, "nav")
        config(AdPlace.DISCONNECT, "int", on = false)
        val before = System.currentTimeMillis()
        load(AdPlace.CONNECT, AdPlace.DISCONNECT)
        val bean = AdManager.cachedAds[AdPlace.CONNECT]!!
        assertEquals(AdSourceType.INT, bean.type)
        assertEquals("unit-CONNECT", (bean.ad as InterstitialAd).adUnitId)
        // vpnLoaded is true because setUp marks the VPN connected and Play services are not yet
        // blocked.
        assertEquals(listOf<Any>(AdPlace.CONNECT, "unit-CONNECT", 3, true), listOf(bean.place, bean.id, bean.weight, bean.vpnLoaded))
        assertTrue(bean.time >= before)
        assertNull(AdManager.cachedAds[AdPlace.DISCONNECT])

        // With the Play services package blocked, the next load records vpnLoaded as false.
        BlockedApps.packages.add(gms)
        load(AdPlace.HOME)
        assertEquals(AdSourceType.NATIVE, AdManager.cachedAds[AdPlace.HOME]!!.type)
        assertFalse(AdManager.cachedAds[AdPlace.HOME]!!.vpnLoaded)
    }

    @Test
    fun aFreshAdIsKeptAndAnHourOldOneReloaded() {
        config(AdPlace.CONNECT, "int")
        // 59 minutes old keeps the cached bean as the same object; 61 minutes old, below, makes
        // load replace it with a new InterstitialAd, so the age limit lies between the two.
        val fresh = AdBean(AdPlace.CONNECT, null, AdSourceType.INT, "old", 1, System.currentTimeMillis() - 59 * 60_000, false)
        AdManager.cachedAds[AdPlace.CONNECT] = fresh
        load(AdPlace.CONNECT)
        assertSame(fresh, AdManager.cachedAds[AdPlace.CONNECT])

        AdManager.cachedAds[AdPlace.CONNECT] = AdBean(AdPlace.CONNECT, null, AdSourceType.INT, "old", 1, System.currentTimeMillis() - 61 * 60_000, false)
        load(AdPlace.CONNECT)
        assertTrue(AdManager.cachedAds[AdPlace.CONNECT]!!.ad is InterstitialAd)
    }

    /**
     * Collects every AdPlace posted on the default EventBus.
     */
    class StartListener {
        val events = mutableListOf<AdPlace>()

        @Subscribe
        fun onEvent(place: AdPlace) {
            events += place
        }
    }

    @Test
    fun aLoadedStartAdPostsTheStartEvent() {
        val listener = StartListener()
        EventBus.getDefault().register(listener)
        config(AdPlace.START, "open")
        config(AdPlace.CONNECT, "int")
        // Both places load, but only START posts its place, so exactly one event is expected.
        load(AdPlace.START, AdPlace.CONNECT)
        EventBus.getDefault().unregister(listener)
        assertEquals(listOf(AdPlace.START), listener.events)
    }

    @Test
    fun showGivesNothingForASwitchedOffOrUnconfiguredPlace() {
        config(AdPlace.CONNECT, "int")
        load(AdPlace.CONNECT)
        // The ad is already cached when the place is switched off, so showAd must check the config
        // and not only the cache.
        config(AdPlace.CONNECT, "int", on = false)
        assertNull(AdManager.showAd(AdPlace.CONNECT, activity))
        assertNull(AdManager.showAd(AdPlace.DISCONNECT, activity))
    }

    @Test
    fun nativeAdIsRenderedWithMissingAssetsHiddenAndReloaded() {
        config(AdPlace.HOME, "nav")
        config(AdPlace.LOCATON, "nav")
        load(AdPlace.HOME, AdPlace.LOCATON)
        val first = AdManager.cachedAds[AdPlace.HOME]!!.ad
        val home = AdManager.showAd(AdPlace.HOME, activity) as NativeAdView
        val large = AdManager.showAd(AdPlace.LOCATON, activity) as NativeAdView
        // HOME's native layout hides the body, call-to-action and icon and gives the media view
        // zero height, while LOCATON's media view keeps a positive height.
        for (id in listOf(R.id.ad_body, R.id.ad_call_to_action, R.id.ad_app_icon)) {
            assertEquals(View.INVISIBLE, home.findViewById<View>(id).visibility)
        }
        assertEquals(0, home.findViewById<View>(R.id.ad_media).layoutParams.height)
        assertTrue(large.findViewById<View>(R.id.ad_media).layoutParams.height > 0)
        // Showing HOME queues a reload, so after idling its cached ad is a different object, while
        // LOCATON still has an entry.
        idle()
        assertNotSame(first, AdManager.cachedAds[AdPlace.HOME]!!.ad)
        assertNotNull(AdManager.cachedAds[AdPlace.LOCATON])
    }

    private class Shown : FullScreenContentCallback() {
        var shown = false
        override fun onAdShowedFullScreenContent() {
            shown = true
        }
    }

    @Test
    fun interstitialIsShownAndReloadedWhileAnOpenAdIsReturnedUnshown() {
        config(AdPlace.CONNECT, "int")
        config(AdPlace.START, "open")
        load(AdPlace.CONNECT, AdPlace.START)
        val int = AdManager.cachedAds[AdPlace.CONNECT]!!.ad as InterstitialAd
        val open = AdManager.cachedAds[AdPlace.START]!!.ad as AppOpenAd
        // The callbacks record whether each ad actually reached the screen.
        val intShown = Shown().also { int.fullScreenContentCallback = it }
        val openShown = Shown().also { open.fullScreenContentCallback = it }
        assertSame(int, AdManager.showAd(AdPlace.CONNECT, activity))
        assertSame(open, AdManager.showAd(AdPlace.START, activity))
        idle()
        assertTrue(intShown.shown)
        // showAd returns both ad objects, but only the interstitial is shown on the activity; both
        // places are reloaded afterwards.
        assertFalse(openShown.shown)
        assertNotSame(int, AdManager.cachedAds[AdPlace.CONNECT]!!.ad)
        assertNotSame(open, AdManager.cachedAds[AdPlace.START]!!.ad)
    }

    @Test
    fun placesUpToTenBorrowTheBestWeightedNativeAd() {
        config(AdPlace.HOME, "nav", weight = 2)
        config(AdPlace.LOCATON, "nav", weight = 7)
        config(AdPlace.EXTRA, "int", weight = 9)
        config(AdPlace.CONNECT, "int")
        load(AdPlace.HOME, AdPlace.LOCATON, AdPlace.EXTRA)
        // EXTRA is configured and keeps its own place, and REPORT_CON is unconfigured but still
        // resolves to itself.
        assertEquals(AdPlace.EXTRA, AdManager.resolvePlace(AdPlace.EXTRA))
        assertEquals(AdPlace.REPORT_CON, AdManager.resolvePlace(AdPlace.REPORT_CON))
        // CONNECT borrows LOCATON's native ad because weight 7 beats HOME's 2; EXTRA's weight 9 is
        // ignored because its ad is an interstitial.
        assertEquals(AdPlace.LOCATON, AdManager.resolvePlace(AdPlace.CONNECT))
        assertTrue(AdManager.showAd(AdPlace.CONNECT, activity) is NativeAdView)
        // Borrowing for CONNECT leaves HOME's cached ad in place.
        assertNotNull(AdManager.cachedAds[AdPlace.HOME])
    }

    @Test
    fun aLoadedBannerGoesIntoItsContainer() {
        config(AdPlace.LOCATON, "nav")
        val container = FrameLayout(activity)
        AdManager.loadBanner(AdPlace.LOCATON, activity, container)
        idle()
        val banner = container.getChildAt(0) as AdView
        assertEquals("unit-LOCATON", banner.adUnitId)
        // The banner takes the place's unit id and reports paid events through
        // AdViewValueCallback.
        assertTrue(banner.onPaidEventListener is AdViewValueCallback)
    }

    @Test
    fun revenueGoesToAdjustAndForAnAdLoadedOverTheVpnToTheBackend() {
        config(AdPlace.CONNECT, "int")
        config(AdPlace.DISCONNECT, "int")
        VpsManager.connected = false
        // DISCONNECT is loaded with the VPN off and CONNECT with it on, so only CONNECT's ad
        // counts as loaded over the VPN.
        load(AdPlace.DISCONNECT)
        VpsManager.connected = true
        load(AdPlace.CONNECT)
        ShadowLog.clear()
        for (place in listOf(AdPlace.DISCONNECT, AdPlace.CONNECT)) {
            (AdManager.showAd(place, activity) as InterstitialAd).onPaidEventListener!!.onPaidEvent(AdValue(1, "USD", 1_500_000))
        }
        assertEquals(
            "trackAdRevenue source=admob_sdk revenue=1.5 currency=USD network=admob unit=unit-CONNECT placement=CONNECT" +
                " callbackParameters={ad_m106_adidname=name-CONNECT}",
            ShadowLog.getLogsForTag("Adjust").map { it.msg }.last()
        )
        val deadline = System.currentTimeMillis() + 10_000
        while (backend.reports.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // After the first report arrives, the extra wait gives a second report time to arrive, so
        // the count of exactly one confirms DISCONNECT's ad is not sent to the backend.
        Thread.sleep(300)
        assertEquals(1, backend.reports.size)
        val (path, body) = backend.reports[0]
        assertEquals("client/advalues/report", path)
        val json = JsonParser.parseString(body).asJsonObject
        assertEquals(activity.packageName, json["pkg"].asString)
        val entry = json["adValuesDataList"].asJsonArray[0].asJsonObject
        // valueMicros reaches the backend unscaled as 1500000, and adformat carries the source
        // type.
        assertEquals(listOf("unit-CONNECT", "USD", "1500000", "int"), listOf("adid", "currencyCode", "valueMicros", "adformat").map { entry[it].asString })
    }
}
