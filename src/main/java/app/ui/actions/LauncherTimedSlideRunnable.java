/*
 * Runnable that does the same slide as LauncherSlideRunnable but takes its duration from
 * ConfigManager.startTime, keeps the animator in loadingAnimator, and reaches showAd through
 * LauncherAnimEndListener.
 */
package app.ui.actions;

import android.animation.ObjectAnimator;

import com.normetro.free.R;
import com.normetro.free.activity.LauncherActivity;

import app.config.ConfigManager;

public final class LauncherTimedSlideRunnable implements Runnable {
    public final LauncherActivity activity;

    @Override
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(launcherActivity.findCachedView(R.id.animator_view), "translationX", launcherActivity.findCachedView(R.id.ll_view).getWidth());
        // The configured start time is in seconds.
        objectAnimator.setDuration(ConfigManager.startTime * 1000);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new LauncherAnimEndListener(launcherActivity));
        // This field is separate from backgroundAnimator, which the one-second slide fills.
        launcherActivity.loadingAnimator = objectAnimator;
    }

    public LauncherTimedSlideRunnable(LauncherActivity activity) {
        super();
        this.activity = activity;
    }
}
