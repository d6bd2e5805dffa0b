/*
 * Loads the user-installed apps once, on an IO coroutine started when the view model is created.
 * For each package it builds an AppInfo with an encoded icon and selected set to true. It then
 * sorts the list and posts it to apps for observers.
 */
package app.proxy

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InstalledAppsViewModel(application: Application) : AndroidViewModel(application) {
    val apps = MutableLiveData<List<AppInfo>>()

    /**初始化viewModel的过程中就加载设备中已安装的应用程序*/
    init {
        // Runs on Dispatchers.IO because reading package info and compressing icons can block.
        viewModelScope.launch(Dispatchers.IO) {
            val context: Context = getApplication<Application>()
            val installedApps = mutableListOf<AppInfo>()

            try {
                val packageNames: List<String> = AppUtils.getInstalledPackageNames(context)
                for (packageName in packageNames) {
                    val installedApp =
                        context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // Updated system apps count as system apps, so both flags exclude a package.
                    val isSystemApp =
                        installedApp.flags and ApplicationInfo.FLAG_SYSTEM != 0 || installedApp.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                    // This app's own package is skipped as well.
                    if (!isSystemApp && installedApp.packageName != context.packageName) {
                        val appName = installedApp.loadLabel(context.packageManager).toString()
                        val appIcon = context.packageManager.getApplicationIcon(packageName)
                        val appInfo = AppInfo().apply {
                            name = appName
                            this.packageName = installedApp.packageName
                            // Icons are stored as Base64 PNG text, which InstalledAppAdapter
                            // decodes when it binds.
                            icon = AppUtils.encodeDrawable(appIcon)
                            selected = true
                        }
                        installedApps.add(appInfo)
                    }
                }
            } catch (e: Exception) {
                // The try wraps the whole loop, so one failing package stops the scan; apps added
                // before it are still sorted and posted.
                e.printStackTrace()
            }
            installedApps.sortWith(ProxyNameComparator.INSTANCE)
            // postValue is needed because this runs off the main thread.
            apps.postValue(installedApps)
        }
    }
}
