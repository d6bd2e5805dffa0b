/*
 * Shows installed apps in a list where each can be ticked, plus a select-all toggle, and saves the
 * ticked package names to shared preferences. The list and the select-all flag live in the
 * companion object, so they outlast one opening of the screen and are reachable by the listener
 * and observer classes, which each receive this activity. initViews wires the adapter, view model
 * and listeners, and saveAllowedApps folds the current ticks into allowedApps and writes them out.
 */
package com.normetro.free.proxy

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ui.actions.BaseActivity
import app.proxy.AppCheckClickListener
import app.proxy.AppInfo
import app.proxy.InstalledAppAdapter
import app.proxy.InstalledAppsViewModel
import app.proxy.ProxyListObserver
import app.proxy.SelectAllClickListener
import com.normetro.free.R

class ProxyActivity : BaseActivity() {
    @JvmField
    var allowedApps: MutableSet<String> = LinkedHashSet()
    override fun getLayoutId(): Int {
        return R.layout.activity_proxy
    }
    private val viewModel: InstalledAppsViewModel by viewModels()
    val adapter: InstalledAppAdapter by lazy {
        InstalledAppAdapter()
    }

    /**
     * Delegates to findViewById on every call; the caller chooses T, so asking for the wrong view
     * type fails at the cast.
     */
    fun <T : View> findCachedView(@IdRes viewId: Int): T? = findViewById(viewId)

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val iv_all_select = findViewById<ImageView>(R.id.iv_all_select)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView.adapter = adapter
        iv_all_select.isSelected = allSelected
        // Shows the apps kept from an earlier opening at once, before the view model's list
        // arrives.
        if (apps.size > 0) {
            adapter.setList(apps)
        }
        viewModel.apps.observe(this, ProxyListObserver(this))
        // Registers app_check so that taps on it reach the child click listener set on the next
        // line.
        adapter.addChildClickViewIds(R.id.app_check)
        adapter.setOnItemChildClickListener(AppCheckClickListener(this))
        iv_all_select.setOnClickListener(SelectAllClickListener(this))
    }

    // Keeps the ticked packages in allowedApps and persists it; an unticked one leaves the set,
    // repeats collapse in the set, and null package names are skipped.
    fun saveAllowedApps() {
        apps.map {
            it.packageName?.let { it1 ->
                if (it.selected) allowedApps.add(it1) else allowedApps.remove(it1)
            }
        }

        val prefs = getSharedPreferences("app_filter", Context.MODE_PRIVATE)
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

    companion object {
        @JvmField
        var apps: MutableList<AppInfo> = ArrayList()
        @JvmField
        var allSelected = true
    }
}
