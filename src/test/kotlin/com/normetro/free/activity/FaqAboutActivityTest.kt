package com.normetro.free.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normetro.free.R
import com.normetro.free.view.ExpandableLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FaqAboutActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachQuestionTogglesItsAnswerAndArrow() {
        val activity = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val questions = listOf(R.id.faq_question1, R.id.faq_question2, R.id.faq_question3, R.id.faq_question4, R.id.faq_question5)
        val answers = listOf(R.id.expandableView1, R.id.expandableView2, R.id.expandableView3, R.id.expandableView4, R.id.expandableView5)
        val arrows = listOf(R.id.iv_expand1, R.id.iv_expand2, R.id.iv_expand3, R.id.iv_expand4, R.id.iv_expand5)
        for (i in 0..4) {
            val answer = activity.findViewById<ExpandableLayout>(answers[i])
            val arrow = activity.findViewById<ImageView>(arrows[i])
            assertEquals(View.GONE, answer.visibility)
            activity.findViewById<View>(questions[i]).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertTrue(answer.isExpanded() && answer.visibility == View.VISIBLE && answer.height > 0)
            assertEquals(180f, arrow.rotation)
            // the others stay closed
            assertEquals(1, answers.count { activity.findViewById<ExpandableLayout>(it).isExpanded() })
            activity.findViewById<View>(questions[i]).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertTrue(!answer.isExpanded() && answer.visibility == View.GONE)
            assertEquals(0f, arrow.rotation)
        }
    }

    @Test
    fun aboutShowsNameAndVersion() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Free VPN", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
