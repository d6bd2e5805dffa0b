package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import c.b.a.q
import com.normetro.App
import com.normetro.free.activity.LauncherActivity
import i.q.b.n_2

class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    val counter: n_2
    val app: App

    constructor(counter: n_2, app: App) {
        this.counter = counter
        this.app = app
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        val holder = q.v0()
        if (holder.a()) {
            holder.a.onPause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val holder = q.v0()
        if (holder.a()) {
            holder.a.onResume()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        o.a.a.a_4.a("onActivityStarted---" + activity.javaClass.simpleName)
        // counter.b counts activities started but not yet stopped, so 1 means the app just came to
        // the front.
        val foregroundCount = ++counter.b
        // The first start after launch only clears the flag, so LauncherActivity is not opened
        // again.
        if (App.initialized) {
            App.initialized = false
            return
        }

        //后台切前台
        if (foregroundCount == 1 && "PrivacyActivity" != activity.javaClass.simpleName) {
            o.a.a.a_4.a("Switch from background to foreground")
            val intent = Intent(app, LauncherActivity::class.java)
            // NEW_TASK is required to start an activity from an Application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("to_previous", true)
            app.startActivity(intent)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pairs with the increment in onActivityStarted, so the count returns to 0 when the app
        // goes to the background.
        counter.b--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
