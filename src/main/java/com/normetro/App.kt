/*
 * Sets up the process at launch in a fixed order: logging, then Koin, then the foreground tracker,
 * then an install referrer query, then the scheduled tasks. The referrer answer reaches
 * InstallReferrerHandler asynchronously. The task start runs as a coroutine in the app scope, so
 * onCreate does not wait for it.
 */
package com.normetro

import android.app.Application
import app.ad.model.InstallReferrerHandler
import app.config.ScheduleTaskStarter
import app.di.AppModules
import app.lifecycle.ForegroundTracker
import app.lifecycle.KoinInitializer
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.launch
import org.koin.core.context.startKoin
import timber.log.Timber
import kotlin.jvm.internal.Ref

class App : Application() {

    companion object {
        /** True while the next activity start is not a return from the background. */
        @JvmField
        var initialized = true
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        startKoin(KoinInitializer(this))
        registerActivityLifecycleCallbacks(ForegroundTracker(Ref.IntRef(), this))
        val referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(InstallReferrerHandler(referrerClient, this))
        AppModules.appScope.launch { ScheduleTaskStarter().startTask() }
    }
}
