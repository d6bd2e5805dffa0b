package app.ui.actions;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.normetro.free.activity.ConnectedActivity;

public final class LottieFadeInListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LottieAnimationView animationView = this.animationView;
        int DefaultCode = ConnectedActivity.DefaultCode;
        if(valueAnimator.getAnimatedFraction() == 1.0f) {
            animationView.removeAllUpdateListeners();
            animationView.setMinAndMaxProgress(0.5f, 1.0f);
            animationView.loop(true);
            animationView.playAnimation();
        }
    }

    public LottieFadeInListener(LottieAnimationView animationView) {
        super();
        this.animationView = animationView;
    }
}
