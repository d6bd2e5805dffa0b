package com.normetro.free.wifi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/** The device these screens run on: Robolectric's connectivity shadows, Koin, the main looper. */
object WifiTestDevice {
    val app get() = RuntimeEnvironment.getApplication()

    fun startKoinIfNeeded() {
        if (GlobalContext.getOrNull() == null) startKoin { androidContext(app) }
    }

    /** One Wi-Fi network, connected or not, and the system Wi-Fi settings screen installed. */
    fun onWifi(connected: Boolean) {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val info = ShadowNetworkInfo.newInstance(
            if (connected) DetailedState.CONNECTED else DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, connected)
        cm.clearAllNetworks()
        cm.addNetwork(ShadowNetwork.newInstance(1), info)
        cm.setActiveNetworkInfo(if (connected) info else null)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_WIFI_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Wifi" } })
    }

    /** Robolectric leaves an activity's window hidden from the app, so no animation runs: show it. */
    fun showWindow(activity: Activity) = ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.viewRootImpl,
        "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    /** Runs the main looper (and waits for work on other threads) until done() holds. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
