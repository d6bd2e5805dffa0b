/*
 * Animator update listener with the same behavior as LauncherAnimEndListener: it calls showAd on
 * the launcher activity when an update reports an animated fraction of exactly 1.0.
 */
package app.ui.actions;

import android.animation.ValueAnimator;

import com.normetro.free.activity.LauncherActivity;

public final class LauncherSlideEndListener implements ValueAnimator.AnimatorUpdateListener {
    public final LauncherActivity activity;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LauncherActivity launcherActivity = this.activity;
        // Frames before the end report a smaller fraction and are ignored.
        if(valueAnimator.getAnimatedFraction() == 1.0f) {
            launcherActivity.showAd();
        }
    }

    public LauncherSlideEndListener(LauncherActivity activity) {
        super();
        this.activity = activity;
    }
}
