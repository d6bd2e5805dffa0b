/*
 * Wires each of the five question views to its own toggle listener, each built with this activity.
 * findCachedView is a generic findViewById whose type the caller chooses. It returns null when the
 * id is not in the layout, and a wrongly chosen type fails only where the value is used.
 */
package com.normetro.free.activity

import android.view.View
import androidx.annotation.IdRes
import app.ui.actions.BaseActivity
import app.ui.actions.FaqItem1ToggleListener
import app.ui.actions.FaqItem2ToggleListener
import app.ui.actions.FaqItem3ToggleListener
import app.ui.actions.FaqItem4ToggleListener
import app.ui.actions.FaqItem5ToggleListener
import com.normetro.free.R

/** Five questions; tapping one expands or collapses its answer and turns its arrow. */
class FAQActivity : BaseActivity() {
    fun <T : View> findCachedView(@IdRes viewId: Int): T? = findViewById(viewId)

    override fun getLayoutId(): Int = R.layout.activity_faq

    override fun initViews() {
        findViewById<View>(R.id.faq_question1).setOnClickListener(FaqItem1ToggleListener(this))
        findViewById<View>(R.id.faq_question2).setOnClickListener(FaqItem2ToggleListener(this))
        findViewById<View>(R.id.faq_question3).setOnClickListener(FaqItem3ToggleListener(this))
        findViewById<View>(R.id.faq_question4).setOnClickListener(FaqItem4ToggleListener(this))
        findViewById<View>(R.id.faq_question5).setOnClickListener(FaqItem5ToggleListener(this))
    }
}
