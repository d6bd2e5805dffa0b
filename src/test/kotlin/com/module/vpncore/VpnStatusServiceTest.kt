package com.module.vpncore

import android.app.PendingIntent
import android.os.IInterface
import androidx.fragment.app.FragmentActivity
import app.vpn.traffic.BlockedApps
import app.vpn3.VpnFactoryRegistry
import com.normetro.FreshApp
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
class VpnStatusServiceTest {
    @get:Rule val fresh = FreshApp()

    private val app = RuntimeEnvironment.getApplication()

    /** The package service VpnService.Builder asks whether an app exists: here every app does. */
    @Before
    fun packageService() {
        val type = Class.forName("android.content.pm.IPackageManager").asSubclass(IInterface::class.java)
        val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null } as IInterface
        ShadowServiceManager.addBinderService("package", type, service)
    }

    @After
    fun tearDown() {
        VpnFactoryRegistry.activityClass = null
        stopKoin()
    }

    private fun tunnelConfig(): Any =
        getField(Robolectric.buildService(VpnStatusService::class.java).create().get().newBuilder(), "mConfig")

    @Test
    fun keepsBlockedAppsOutOfTheTunnel() {
        val config = tunnelConfig()
        assertEquals(BlockedApps.packages.toList(), getField<List<String>>(config, "disallowedApplications"))
        assertNull(getField(config, "allowedApplications"))
        assertNull(getField(config, "configureIntent"))
    }

    @Test
    fun allowListTakesOnlyTheChosenAppsAndThisOneButNoBlockedApp() {
        app.getSharedPreferences("app_filter", 0).edit()
            .putStringSet("allow_apps", setOf("com.other.app", "com.google.android.gms")).commit()
        VpnFactoryRegistry.activityClass = FragmentActivity::class.java
        val config = tunnelConfig()
        assertEquals(listOf(app.packageName, "com.other.app"), getField<List<String>>(config, "allowedApplications"))
        assertNull(getField(config, "disallowedApplications"))
        val intent = shadowOf(getField<PendingIntent>(config, "configureIntent")).savedIntent
        assertEquals(FragmentActivity::class.java.name, intent.component!!.className)
    }
}
