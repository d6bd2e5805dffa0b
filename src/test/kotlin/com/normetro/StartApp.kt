/*
 * Boots the app under Robolectric with native graphics on a fixed 360×640 dp xhdpi screen and
 * follows the activities it starts for 30 simulated seconds. It then saves the last screen as a
 * PNG and that screen's visible texts as a text file. The servers start once per class in
 * @BeforeClass, and the backend's URL reaches the app through the "app.backend.url" system
 * property.
 */
package com.normetro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.backend.StandInBackend
import stub.vpn.VpnServer
import java.io.File
import java.time.Duration

/**
 * The start command's run (scripts/start.sh), not a test: the stand-in servers, then the app from its
 * launch intent and the screens it opens by itself in 30 s; the last one to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { // before the application starts, so its first calls reach them
            System.setProperty("app.backend.url", StandInBackend().start(0).url)
            VpnServer(17001, 17002, 17003, 17004, 17005)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent carries the launcher's component, which open needs to pick the class.
        var screen = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Each step runs one second of main-looper work, then lets the next started activity, if
        // any, replace screen. At most one screen change happens per second.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedActivity?.let { screen = open(it) }
        }
        val root = screen.window.decorView
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val dir = File("target/start").apply { mkdirs() }
        // Quality 100 is passed through to compress; PNG output is lossless either way.
        File(dir, "screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The first line is the activity's class name, followed by the texts in depth-first view
        // order.
        val texts = mutableListOf(screen.javaClass.name)
        collect(root, texts)
        File(dir, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()

    private fun collect(view: View, into: MutableList<String>) {
        // Only TextViews that are shown and non-empty are kept, and button labels count too
        // because Button extends TextView.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
