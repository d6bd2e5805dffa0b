package com.normetro.free.proxy

import android.content.Context
import android.view.MenuItem
import androidx.liteapks.activity.viewModels
import app.ui.actions.BaseActivity
import app.proxy.AppInfo
import app.proxy.InstalledAppAdapter
import app.proxy.InstalledAppsViewModel
import app.proxy.ProxyActivityHolder
import app.proxy.ProxyListObserver
import app.proxy.SelectAllClickListener
import com.normetro.free.R
import kotlinx.android.synthetic.main.activity_proxy.*

class ProxyActivity : BaseActivity() {
    @JvmField
    var allowedApps: MutableSet<String> = LinkedHashSet()
    override fun getLayoutId(): Int {
        return R.layout.activity_proxy
    }
    private val viewModel: InstalledAppsViewModel by viewModels()
    private val adapter: InstalledAppAdapter by lazy {
        InstalledAppAdapter()
    }

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView.adapter = adapter
        iv_all_select.isSelected = allSelected
        if (apps.size > 0) {
            adapter.g(apps)
        }
        viewModel.apps.observe(this, ProxyListObserver(this))
        adapter.addChildClickViewIds(R.id.app_check)
        adapter.g = ProxyActivityHolder(this)
        iv_all_select.setOnClickListener(SelectAllClickListener(this))
    }

    // Adds every listed package to allowedApps and persists it; entries are never removed here,
    // repeats collapse in the set, and null package names are skipped.
    fun saveAllowedApps() {
        apps.map {
            it.packageName?.let { it1 ->
                allowedApps.add(it1)
            }
        }

        val prefs = getSharedPreferences("app_filter", Context.MODE_PRIVATE)
        // apply() writes asynchronously, under key "allow_apps" in the private "app_filter" file.
        prefs.edit().putStringSet("allow_apps", allowedApps).apply()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Companion state is shared by all instances and outlives the activity, so the list and
    // select-all flag survive recreation.
    companion object {
        var apps: MutableList<AppInfo> = ArrayList()
        var allSelected = true
    }
}
