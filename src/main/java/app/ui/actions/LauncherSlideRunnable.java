/*
 * Runnable that slides animator_view along X by the width of ll_view over one second, keeps the
 * animator in backgroundAnimator, and reaches showAd through LauncherSlideEndListener.
 */
package app.ui.actions;

import android.animation.ObjectAnimator;

import com.normetro.free.R;
import com.normetro.free.activity.LauncherActivity;

public final class LauncherSlideRunnable implements Runnable {
    public final LauncherActivity activity;

    @Override
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        // With a single value, ofFloat animates from the current translationX to that width; the
        // width is read when run executes and is 0 before layout.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(launcherActivity.findCachedView(R.id.animator_view), "translationX", launcherActivity.findCachedView(R.id.ll_view).getWidth());
        objectAnimator.setDuration(1000L);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new LauncherSlideEndListener(launcherActivity));
        launcherActivity.backgroundAnimator = objectAnimator;
    }

    public LauncherSlideRunnable(LauncherActivity activity) {
        super();
        this.activity = activity;
    }
}
