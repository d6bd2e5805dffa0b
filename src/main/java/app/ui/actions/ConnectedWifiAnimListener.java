/*
 * When the first play of the Lottie view finishes, this switches it to loop its range 0.5 to 1.0
 * without end.
 */
package app.ui.actions;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;

public final class ConnectedWifiAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LottieAnimationView animationView = this.animationView;
        if(valueAnimator.getAnimatedFraction() == 1.0f) {
            // Dropping all listeners, this one too, makes the switch happen once, not at the end
            // of every looped cycle.
            animationView.removeAllUpdateListeners();
            animationView.setMinAndMaxProgress(0.5f, 1.0f);
            animationView.loop(true);
            animationView.playAnimation();
        }
    }

    public ConnectedWifiAnimListener(LottieAnimationView animationView) {
        super();
        this.animationView = animationView;
    }
}
