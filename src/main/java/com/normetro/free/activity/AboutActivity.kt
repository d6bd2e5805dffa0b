/*
 * Fills the version line from the installed package's versionName through the about_version format
 * string.
 */
package com.normetro.free.activity

import android.widget.TextView
import app.ui.actions.BaseActivity
import com.normetro.free.R

/** Shows the app's name and version. */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initViews() {
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.about_version, version)
    }
}
