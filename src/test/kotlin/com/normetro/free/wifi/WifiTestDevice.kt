/*
 * Helpers shared by the Wi-Fi screen tests: short view lookups, and an object that sets up the
 * device those screens see. A test starts Koin in @Before, then sets connectivity with onWifi and
 * caches ads with adReady before opening a screen. It uses waitUntil for anything that finishes on
 * another thread or after a delayed post.
 */
package com.normetro.free.wifi

import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState.*
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.ad.model.*
import com.normetro.free.net.model.ConfigModel
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.*
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers.*
import java.time.Duration

fun Activity.view(id: Int): View = findViewById(id)
fun View.view(id: Int): View = findViewById(id)
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Each call takes the next started intent off the queue and gives null once none is left.
 */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

/** The device these screens run on: Robolectric's connectivity shadows, Koin, the main looper, ads. */
object WifiTestDevice {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * startKoin throws when a Koin context already exists, so it runs only when there is none.
     */
    fun startKoinIfNeeded() { if (GlobalContext.getOrNull() == null) startKoin { androidContext(app) } }

    /** One Wi-Fi network, connected or not; the Wi-Fi settings screen installed. */
    fun onWifi(connected: Boolean) {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val info = ShadowNetworkInfo.newInstance(if (connected) CONNECTED else DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, connected)
        // The networks are cleared first, so a second call replaces the network instead of adding
        // another.
        cm.clearAllNetworks()
        cm.addNetwork(ShadowNetwork.newInstance(1), info)
        // With no active network info the app sees the device as offline, even though the Wi-Fi
        // network is listed.
        cm.setActiveNetworkInfo(if (connected) info else null)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_WIFI_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Wifi" } })
    }

    /** An ad of type ("int" or "nav") loaded for place through AdManager; returns what it cached. */
    fun adReady(place: AdPlace, type: String = "int"): AdBean {
        // The entry is removed first, so the wait below sees this load and not an ad left from
        // before.
        AdManager.cachedAds.remove(place)
        AdManager.adConfigs[place] = ConfigModel.AdCfgs(true, listOf(ConfigModel.AdSource(0, "unit", 1, type)), place.name, "")
        AdManager.loadAd(place)
        waitUntil { AdManager.cachedAds[place] != null }
        return AdManager.cachedAds[place]!!
    }

    /** Robolectric leaves an activity's window hidden from the app, so no animation runs: show it. */
    fun showWindow(activity: Activity) = callInstanceMethod<Any>(activity.window.decorView.viewRootImpl,
        "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    /** Runs the main looper, letting other threads work, until done(). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 100 ms and sleeps 10 ms so other threads can run.
            // A post delayed by 2 s is therefore reached after about 20 rounds, well within the 20
            // s wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
