/*
 * Shows the privacy screen that LauncherActivity opens while "app_first_launcher" is still true.
 * It logs an analytics event and gives the agree button to PrivacyAcceptListener. Back is
 * disabled, so the button is the only way forward.
 */
package com.normetro.free.activity

import android.view.View
import android.widget.Button
import androidx.annotation.IdRes
import app.ui.actions.BaseActivity
import app.ui.actions.PrivacyAcceptListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R

class PrivacyActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        val viewTarget = viewCache[viewId] as T?
        if (viewTarget != null) {
            return viewTarget
        }
        return findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initViews() {

        // Logged each time initViews runs, with no parameters.
        FirebaseAnalytics.getInstance(this).logEvent("A_privacy", null)
        findCachedView<Button>(R.id.btn_agree)!!.setOnClickListener(PrivacyAcceptListener(this))
    }

    /**
     * Back is ignored so the screen cannot be skipped.
     */
    override fun onBackPressed() {}
}
