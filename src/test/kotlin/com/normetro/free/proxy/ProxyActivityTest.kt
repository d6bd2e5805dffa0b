package com.normetro.free.proxy

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.normetro.free.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ProxyActivity.apps.clear()
        ProxyActivity.allSelected = true
        install("com.example.zeta", "zeta")
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "beta")
        install("com.example.sys", "Aaa", ApplicationInfo.FLAG_SYSTEM)
    }

    @After
    fun tearDown() = stopKoin()

    private fun install(pkg: String, label: String, flags: Int = 0) {
        val pm = shadowOf(ctx.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().also { it.packageName = pkg; it.flags = flags; it.nonLocalizedLabel = label }
        })
        pm.setApplicationIcon(pkg, BitmapDrawable(ctx.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
    }

    private fun open(): ProxyActivity {
        val activity = Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (activity.adapter.data.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        settle()
        return activity
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun mark(activity: ProxyActivity, row: Int): ImageView =
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(row)!!
            .itemView.findViewById(R.id.app_check)

    private fun stored() = ctx.getSharedPreferences("app_filter", Context.MODE_PRIVATE).getStringSet("allow_apps", null)

    private val userApps = setOf("com.example.alpha", "com.example.beta", "com.example.zeta")

    @Test
    fun listsUserAppsByNameAndStoresThem() {
        val activity = open()
        assertEquals(listOf("Alpha", "beta", "zeta"), activity.adapter.data.map { it.name })
        assertTrue((0..2).all { mark(activity, it).isSelected })
        assertEquals(userApps, stored())
    }

    @Test
    fun selectAllAndSingleToggleSurviveReopening() {
        val activity = open()
        val all = activity.findViewById<ImageView>(R.id.iv_all_select)
        all.performClick()
        settle()
        assertFalse(all.isSelected)
        assertTrue((0..2).none { mark(activity, it).isSelected || ProxyActivity.apps[it].selected })
        all.performClick()
        settle()
        assertTrue(all.isSelected && (0..2).all { mark(activity, it).isSelected })

        mark(activity, 1).performClick()
        settle()
        assertFalse(mark(activity, 1).isSelected || ProxyActivity.apps[1].selected)
        assertTrue(mark(activity, 0).isSelected && mark(activity, 2).isSelected)
        assertFalse(all.isSelected)
        // saveAllowedApps adds every listed package and never removes one
        assertEquals(userApps, stored())
        mark(activity, 1).performClick()
        settle()
        assertTrue(all.isSelected)
        mark(activity, 1).performClick()
        activity.finish()

        val again = open()
        assertEquals(listOf("Alpha", "beta", "zeta"), again.adapter.data.map { it.name })
        assertFalse(mark(again, 1).isSelected)
        assertFalse(again.findViewById<ImageView>(R.id.iv_all_select).isSelected)
        assertEquals(userApps, stored())
    }
}
