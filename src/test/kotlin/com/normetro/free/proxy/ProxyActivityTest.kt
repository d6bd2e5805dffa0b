/*
 * Checks ProxyActivity's per-app list: which installed apps it shows, in what order, and how their
 * ticks are saved to the "app_filter" preferences and restored on reopening. setUp installs four
 * packages with icons into the shadow package manager, one of them flagged as a system app. It
 * also resets ProxyActivity's static apps list and allSelected flag, which would otherwise carry
 * over between tests. The list loads asynchronously, so open() polls until the adapter has data
 * and asserts the expected rows before any test reads them.
 */
package com.normetro.free.proxy

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.normetro.FreshApp
import com.normetro.free.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {
    @get:Rule val fresh = FreshApp()

    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * The three non-system packages: the set expected under "allow_apps" when every row is ticked.
     */
    private val userApps = setOf("com.example.alpha", "com.example.beta", "com.example.zeta")

    @Before
    fun setUp() {
        ProxyActivity.apps.clear()
        ProxyActivity.allSelected = true
        val pm = shadowOf(ctx.packageManager)
        // Labels are given out of order and in mixed case; the system app's label "Aaa" would sort
        // first if it were listed, so its absence shows the FLAG_SYSTEM filter.
        for ((pkg, label) in listOf("zeta" to "zeta", "alpha" to "Alpha", "beta" to "beta", "sys" to "Aaa")) {
            pm.installPackage(PackageInfo().apply {
                packageName = "com.example.$pkg"
                applicationInfo = ApplicationInfo().also {
                    it.packageName = packageName; it.nonLocalizedLabel = label
                    if (pkg == "sys") it.flags = ApplicationInfo.FLAG_SYSTEM
                }
            })
            // A 4×4 bitmap icon gives each row's icon view a drawable to show.
            pm.setApplicationIcon("com.example.$pkg", BitmapDrawable(ctx.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Polls for up to 10 s of real time, advancing the looper 100 ms per round, then requires
     * exactly the three user apps sorted by label.
     */
    private fun open(): ProxyActivity {
        val activity = Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (activity.adapter.data.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            settle()
        }
        settle()
        assertEquals(listOf("Alpha", "beta", "zeta"), activity.adapter.data.map { it.name })
        return activity
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Returns the view with the given id from each of the three rows; the !! fails the test if a
     * row is not laid out yet.
     */
    private fun ProxyActivity.marks(id: Int = R.id.app_check) = (0..2).map {
        findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(it)!!
            .itemView.findViewById<ImageView>(id)
    }

    /**
     * The saved set, or null when nothing has been stored.
     */
    private fun stored() = ctx.getSharedPreferences("app_filter", Context.MODE_PRIVATE).getStringSet("allow_apps", null)

    @Test
    fun listsUserAppsByNameAndStoresThem() {
        val activity = open()
        assertTrue(activity.marks().all { it.isSelected })
        val end = System.currentTimeMillis() + 5000
        // Icons load after the rows appear, so their drawables are awaited for up to 5 s.
        while (activity.marks(R.id.app_icon).any { it.drawable == null } && System.currentTimeMillis() < end) settle()
        assertTrue(activity.marks(R.id.app_icon).all { it.drawable != null })
        assertEquals(userApps, stored())
    }

    @Test
    fun selectAllAndSingleToggleSurviveReopening() {
        val activity = open()
        val all = activity.findViewById<ImageView>(R.id.iv_all_select)
        all.performClick()
        settle()
        // Clearing select-all empties the toggle, every row mark and the static list's flags, and
        // saves an empty set rather than removing the key.
        assertFalse(all.isSelected || activity.marks().any { it.isSelected } || ProxyActivity.apps.any { it.selected })
        assertEquals(emptySet<String>(), stored())
        all.performClick()
        settle()
        assertTrue(all.isSelected && activity.marks().all { it.isSelected })

        activity.marks()[1].performClick()
        settle()
        assertEquals(listOf(true, false, true), activity.marks().map { it.isSelected })
        // Unticking a single row also clears the select-all toggle.
        assertFalse(all.isSelected || ProxyActivity.apps[1].selected)
        assertEquals(userApps - "com.example.beta", stored()) // the unticked app leaves the saved set
        activity.finish()

        // The new instance restores ticks from the saved set, so beta stays unticked and
        // select-all stays off.
        val again = open()
        assertEquals(listOf(true, false, true), again.marks().map { it.isSelected })
        assertFalse(again.findViewById<ImageView>(R.id.iv_all_select).isSelected)
        // Ticking beta again puts all three packages back into the saved set.
        again.marks()[1].performClick()
        settle()
        assertEquals(userApps, stored())
    }
}
