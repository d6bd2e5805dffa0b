/*
 * Splits a Lottie animation into an intro and a loop: once the first segment finishes, it loops
 * the range 0.5 to 1.0 and then detaches itself.
 */
package app.vpn2;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;

public final class RepairAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;

    public RepairAnimListener(LottieAnimationView lottieAnimationView) {
        this.animationView = lottieAnimationView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The fraction is relative to the current progress range, so 1.0 means the 0 to 0.49 intro
        // has ended.
        if (valueAnimator.getAnimatedFraction() == 1.0f) {
            animationView.setMinAndMaxProgress(0.5f, 1.0f);
            animationView.loop(true);
            animationView.playAnimation();
            // Removing listeners keeps the switch from running again on every frame of the loop;
            // it also removes any other update listener on this view.
            animationView.removeAllUpdateListeners();
        }
    }
}
