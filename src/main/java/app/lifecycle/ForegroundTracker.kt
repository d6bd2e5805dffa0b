/*
 * Counts started activities in a counter it shares by reference with its creator, and when the
 * count rises to 1 it opens LauncherActivity so that a return from the background goes through the
 * launcher. Adjust hears of every pause and resume. The first start after App.initialized is set
 * only clears that flag, so a cold launch is not sent to the launcher twice.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.normetro.App
import com.normetro.free.activity.LauncherActivity
import kotlin.jvm.internal.Ref
import timber.log.Timber

class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    val counter: Ref.IntRef
    val app: App

    constructor(counter: Ref.IntRef, app: App) {
        this.counter = counter
        this.app = app
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityStarted(activity: Activity) {
        Timber.d("onActivityStarted---" + activity.javaClass.simpleName)
        // counter.element counts activities started but not yet stopped, so 1 means the app just came to
        // the front.
        val foregroundCount = ++counter.element
        // The count is raised before this check, so a skipped start still pairs with its later
        // stop.
        if (App.initialized) {
            App.initialized = false
            return
        }

        //后台切前台
        if (foregroundCount == 1 && "PrivacyActivity" != activity.javaClass.simpleName) {
            Timber.d("Switch from background to foreground")
            val intent = Intent(app, LauncherActivity::class.java)
            // Needed because the launch comes from the application context, not from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("to_previous", true)
            app.startActivity(intent)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        counter.element--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
