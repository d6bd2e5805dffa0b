/*
 * Exercises two app dialogs on a bare Robolectric activity. ScoreDialog closes itself some time
 * after a star tap and then launches either the store page or a mail compose intent. CommonDialog
 * switches its layout between a two-button row and a single button with a title. The rate helper
 * shows a new ScoreDialog on each call, taps a star, advances the main looper and returns the next
 * started activity, so each call sees only its own launch. The listener tests record callbacks
 * into the calls list, which is new for every test because JUnit builds a new instance per test
 * method.
 */
package app.rating.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.normetro.FreshApp
import com.normetro.free.R
import com.normetro.free.view.RatingBarView
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule val fresh = FreshApp()

    /**
     * Built once per test instance, so every test method gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    private fun rate(stars: Int): Intent? {
        val dialog = ScoreDialog(activity).apply { show() }
        val bar = dialog.findViewById<RatingBarView>(R.id.ratingBar)
        // The stars are the bar's children in order, so star n is child n-1; for example, stars =
        // 4 taps child 3.
        bar.getChildAt(stars - 1).performClick()
        // Checks the fill: children 0 to stars-1 are selected and the rest are not. For 4 stars,
        // children 0 to 3 are selected and child 4 is not.
        assertTrue((0 until bar.childCount).all { bar.getChildAt(it).isSelected == it < stars })
        assertTrue(dialog.isShowing)
        // The dialog is still showing before this and closed after it, so it dismisses itself
        // within 600 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(dialog.isShowing)
        // nextStartedActivity pops the recorded intent, so a later call never sees this one; it is
        // null if nothing started.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun highRatingOpensStoreLowRatingMailsSupport() {
        // Both 4 and 5 stars must give the same pair of store URI and store package.
        for (stars in 4..5) {
            val store = rate(stars)!!
            assertEquals("market://details?id=com.normetro.free" to "com.android.vending", store.data.toString() to store.`package`)
        }
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Registers an activity that answers ACTION_SENDTO with the mailto scheme, so a mail
        // intent can resolve on the shadow package manager during the low-rating runs.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto")
            })
        }
        for (stars in 1..3) {
            val sent = rate(stars)!!
            assertEquals(Intent.ACTION_SENDTO to "mailto:" + activity.getString(R.string.app_email), sent.action to sent.data.toString())
        }
    }

    /**
     * Holds callback names in the order they fire; it is shared by the recorder and the
     * assertions.
     */
    private val calls = mutableListOf<String>()
    private val recorder = object : CommonDialog.Listener {
        override fun onCancel() { calls += "cancel" }
        override fun onConfirm() { calls += "confirm" }
    }

    private fun CommonDialog.text(id: Int) = findViewById<TextView>(id)
    /**
     * Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
     */
    private fun CommonDialog.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun twoButtonFormCallsListenerAsWired() {
        val dialog = CommonDialog(activity).apply {
            title = "T"; message = "M"; cancelText = "Later"; okText = "Update"; listener = recorder; show()
        }
        // With both button texts set, the option row shows and the title and single ok button stay
        // hidden, even though a title was given.
        assertTrue(dialog.shown(R.id.rl_option) && !dialog.shown(R.id.tv_title) && !dialog.shown(R.id.btn_ok))
        assertEquals(listOf("M", "Later", "Update"), listOf(R.id.tv_message, R.id.tv_cancel, R.id.tv_ok).map { dialog.text(it).text.toString() })
        dialog.text(R.id.tv_cancel).performClick()
        dialog.text(R.id.tv_ok).performClick()
        // The taps went cancel-view first, then ok-view, and the list reads confirm then cancel.
        // So the cancel-labelled view reports onConfirm and the ok-labelled view reports onCancel,
        // and this test pins that wiring.
        assertEquals(listOf("confirm", "cancel"), calls)
        // Neither tap dismisses the dialog.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun singleButtonFormShowsTitle() {
        // No button texts are set here, which selects the single-button form.
        val dialog = CommonDialog(activity).apply { cancelable = true; title = "T"; message = "M"; listener = recorder; show() }
        assertTrue(dialog.shown(R.id.tv_title) && dialog.shown(R.id.btn_ok) && !dialog.shown(R.id.rl_option))
        assertEquals("T" to "M", dialog.text(R.id.tv_title).text.toString() to dialog.text(R.id.tv_message).text.toString())
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // The lone ok button reports onCancel and nothing else.
        assertEquals(listOf("cancel"), calls)
    }
}
