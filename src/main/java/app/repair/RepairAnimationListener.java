/*
 * Animation update hook for the repair screen that shows the tv_ok view once the animation ends.
 */
package app.repair;

import android.animation.ValueAnimator;
import android.view.View;

import com.normetro.free.R;
import com.normetro.free.wifi.RepairActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RepairAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final RepairActivity activity;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RepairActivity this$0 = activity;
        // Only a frame whose animated fraction is exactly 1.0 shows the OK view; earlier frames do
        // nothing, so it keeps the visibility the layout gave it.
        if (valueAnimator.getAnimatedFraction() == 1.0f) {
            View okView = this$0.findViewById(R.id.tv_ok);
            Intrinsics.checkNotNullExpressionValue(okView, "tv_ok");
            okView.setVisibility(View.VISIBLE);
        }
    }

    public RepairAnimationListener(RepairActivity activity) {
        this.activity = activity;
    }

}
