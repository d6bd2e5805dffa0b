/*
 * Runs the launch screen: on first launch it hands off to PrivacyActivity; otherwise it preloads
 * ads and posts a slide runnable on the ll_view layout. When the START ad is fresh, onCreate posts
 * LauncherSlideRunnable at once; otherwise it posts LauncherTimedSlideRunnable, and a later
 * AdPlace.START event from EventBus can still post the slide run. showAd sets adShown, shows the
 * start ad, opens MainActivity unless toPreviousFlag is set, and finishes. onStop pauses the two
 * animators and onStart starts them again.
 */
package com.normetro.free.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.ad.model.AdSourceType
import app.ad.model.OrganicState
import app.device.AppPrefs
import app.ui.actions.LauncherSlideRunnable
import app.ui.actions.LauncherTimedSlideRunnable
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.normetro.free.R
import com.normetro.free.vpn.MainActivity
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LauncherActivity : AppCompatActivity() {
    /**
     * Holds views already found by id so that repeated lookups skip the view-tree search.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    @JvmField
    var loadingAnimator: ObjectAnimator? = null
    @JvmField
    var backgroundAnimator: ObjectAnimator? = null
    /**
     * Read from the intent on first access only; when true, every path in showAd finishes without
     * starting MainActivity.
     */
    val toPreviousFlag: Boolean by lazy { intent.getBooleanExtra("to_previous", false) }
    /**
     * Set before the ad coroutine starts, so a START event that arrives later cannot post the
     * slide run again.
     */
    var adShown = false

    /**
     * A cache hit returns at once; on a miss, only a non-null result is stored, so a missing id is
     * searched again on every call.
     */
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

    fun showAd() {
        adShown = true
        lifecycleScope.launch {
            val adPlace = AdPlace.START
            // Only an open-type cached ad delays the navigation until the ad is dismissed; other
            // ad types navigate first and then show the ad.
            if (AdManager.cachedAds[adPlace]?.type == AdSourceType.OPEN) {
                (AdManager.showAd(adPlace, this@LauncherActivity) as? AppOpenAd)?.apply {
                    setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            if (!toPreviousFlag) {
                                startActivity(
                                        Intent(this@LauncherActivity, MainActivity::class.java)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }
                            // Runs after dismissal whether or not MainActivity was started.
                            finish()
                        }
                    })
                }?.show(this@LauncherActivity)
            } else {
                if (!toPreviousFlag) {
                    startActivity(Intent(this@LauncherActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                // Organic users get no ad on this path; the screen still finishes.
                if (!OrganicState.isOrganic) {
                    AdManager.showAd(adPlace, this@LauncherActivity)
                }
                finish()
            }
        }
    }

    fun startLoadingAnimation() {
        // Skips only when the loading animation exists and has already stopped
        if (loadingAnimator?.isRunning != false) {
            // cancel is a no-op when no animator exists yet. View.post queues the runnable on the
            // UI thread behind pending layout work.
            loadingAnimator?.cancel()
            findCachedView<LinearLayout>(R.id.ll_view)!!.post(LauncherSlideRunnable(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preference defaults to true, so a missing value counts as a first launch; the return
        // skips setContentView and EventBus registration.
        if (AppPrefs.getInstance(this).prefs.getBoolean("app_first_launcher", true)) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_launcher)

        window.statusBarColor = Color.TRANSPARENT
        EventBus.getDefault().register(this)
        // Preloads only the places whose first ad source has type "int" or "open"; places with an
        // empty or null source list are skipped.
        AdManager.adConfigs.forEach {
            if (it.value.adSource?.firstOrNull()?.type == "int"
                    || it.value.adSource?.firstOrNull()?.type == "open") {
                AdManager.loadAd(it.key)
            }
        }
        if (AdManager.isFresh(AdPlace.START)) {
            startLoadingAnimation()
        } else {
            findCachedView<LinearLayout>(R.id.ll_view)!!.post(LauncherTimedSlideRunnable(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: AdPlace) {
        when (event) {
            AdPlace.START -> {
                // Ignores the event once the screen is finishing or the ad has been shown.
                if (!isFinishing && !adShown) {
                    startLoadingAnimation()
                }
            }
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Only animators that onStop paused are started again here.
        if (loadingAnimator?.isPaused == true) {
            loadingAnimator?.start()
        }
        if (backgroundAnimator?.isPaused == true) {
            backgroundAnimator?.start()
        }

    }

    override fun onStop() {
        super.onStop()

        if (loadingAnimator?.isRunning == true) {
            loadingAnimator?.pause()
        }
        if (backgroundAnimator?.isRunning == true) {
            backgroundAnimator?.pause()
        }
    }

    /**
     * Back is ignored so that this screen leaves only through its own navigation.
     */
    override fun onBackPressed() {}
}
