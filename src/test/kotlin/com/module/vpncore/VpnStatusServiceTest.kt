/*
 * Checks how VpnStatusService fills the tunnel's allowed and disallowed app lists from
 * ConfigManager's blacklist and the "allow_apps" set in the "app_filter" preferences. It reads
 * them back from the framework builder's private mConfig by reflection. tunnelConfig creates the
 * service directly and reads a new builder. connectedTunnelConfig goes the whole way: VpnHelper
 * connects to a local VpnServer, the started service intent is replayed into a built service, and
 * the config comes from the connected VpnEngine's tunnel. tearDown stops any provider and resets
 * the static config, registry and blocked-app state.
 */
package com.module.vpncore

import android.app.PendingIntent
import android.os.IInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.config.ConfigManager
import app.vpn.model.ServerConfig
import app.vpn.traffic.BlockedApps
import app.vpn3.VpnFactoryRegistry
import app.vpn3.VpnStatusManager
import com.normetro.FreshApp
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers.getField
import stub.vpn.VpnEngine
import stub.vpn.VpnServer

@RunWith(RobolectricTestRunner::class)
class VpnStatusServiceTest {
    @get:Rule val fresh = FreshApp()

    private val app = RuntimeEnvironment.getApplication()

    /** The package service VpnService.Builder asks whether an app exists: here every app does. */
    @Before
    fun packageService() {
        // The interface is hidden from the SDK, so it is loaded by name. The dynamic proxy answers
        // every call with null and is registered under the "package" binder name.
        val type = Class.forName("android.content.pm.IPackageManager").asSubclass(IInterface::class.java)
        val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null } as IInterface
        ShadowServiceManager.addBinderService("package", type, service)
    }

    @After
    fun tearDown() {
        VpnStatusManager.vpnStatusManager().provider?.stop()
        VpnFactoryRegistry.activityClass = null
        ConfigManager.proxyBlackList = ""
        BlockedApps.packages.clear()
        stopKoin()
    }

    private fun tunnelConfig(): Any =
        getField(Robolectric.buildService(VpnStatusService::class.java).create().get().newBuilder(), "mConfig")

    private fun blackList(packages: String) {
        ConfigManager.proxyBlackList = packages
        // applyConfig(null) runs right after the assignment, so the new list is in force before
        // any tunnel is built.
        ConfigManager.applyConfig(null)
    }

    private fun allowApps(packages: Set<String>?) =
        app.getSharedPreferences("app_filter", 0).edit().putStringSet("allow_apps", packages).commit()

    /** Connects through the app's helper to a server that answers; the system then starts the service. */
    private fun connectedTunnelConfig(): Any = VpnServer(0).use { server ->
        ShadowVpnService.setPrepareResult(null) // consent given earlier
        val helper = VpnHelper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        helper.setServers(listOf(ServerConfig("a", "127.0.0.1", server.port(0).toString(), false, 2)))
        helper.connect()
        val manager = VpnStatusManager.vpnStatusManager()
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s for the provider to connect, idling the main looper between 20 ms
        // sleeps.
        while (!manager.provider.isConnected) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Replays the service start the app requested: that intent drives a built VpnStatusService
        // through create and startCommand.
        Robolectric.buildService(VpnStatusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The config comes from the tunnel the connected engine holds, not from a new builder.
        getField((manager.provider as VpnEngine).tunnel, "mConfig")
    }

    @Test
    fun connectingThroughTheAppAppliesTheSavedRuleToItsTunnel() {
        blackList("com.android.vending")
        allowApps(setOf("com.other.app"))
        // With an allow set, the allowed list is this app followed by the chosen one, and the
        // blacklisted store package is not added anywhere.
        assertEquals(listOf(app.packageName, "com.other.app"), getField<List<String>>(connectedTunnelConfig(), "allowedApplications"))
        // Stopped so that the next connect starts from a disconnected provider.
        VpnStatusManager.vpnStatusManager().provider.stop()
        allowApps(null)
        // With no allow set, the blacklist becomes the disallowed list.
        assertEquals(listOf("com.android.vending"), getField<List<String>>(connectedTunnelConfig(), "disallowedApplications"))
    }

    @Test
    fun keepsBlockedAppsOutOfTheTunnel() {
        blackList("com.android.vending,com.other.app")
        val config = tunnelConfig()
        // The disallowed list keeps the blacklist's order. With no activity class registered,
        // there is no configure intent.
        assertEquals(listOf("com.android.vending", "com.other.app"), getField<List<String>>(config, "disallowedApplications"))
        assertNull(getField(config, "allowedApplications"))
        assertNull(getField(config, "configureIntent"))
    }

    @Test
    fun allowListTakesOnlyTheChosenAppsAndThisOneButNoBlockedApp() {
        blackList("com.google.android.gms")
        // The blacklisted package is also in the allow set, yet it is left out of the allowed
        // list.
        allowApps(setOf("com.other.app", "com.google.android.gms"))
        // With an activity class registered, the builder gets a configure intent that opens it.
        VpnFactoryRegistry.activityClass = FragmentActivity::class.java
        val config = tunnelConfig()
        assertEquals(listOf(app.packageName, "com.other.app"), getField<List<String>>(config, "allowedApplications"))
        assertNull(getField(config, "disallowedApplications"))
        val intent = shadowOf(getField<PendingIntent>(config, "configureIntent")).savedIntent
        assertEquals(FragmentActivity::class.java.name, intent.component!!.className)
    }
}
