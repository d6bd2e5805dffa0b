package app.ui.actions;

import android.animation.ObjectAnimator;
import android.widget.LinearLayout;

import com.normetro.free.R;
import com.normetro.free.activity.LauncherActivity;

public final class LauncherSlideRunnable implements Runnable {
    public final LauncherActivity activity;

    @Override
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        int StateIdle = LauncherActivity.STATE_IDLE;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(launcherActivity.findCachedView(R.id.animator_view), "translationX", new float[]{((float)((LinearLayout)launcherActivity.findCachedView(R.id.ll_view)).getWidth())});
        objectAnimator.setDuration(1000L);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new LauncherSlideEndListener(launcherActivity));
        // Kept in backgroundAnimator, separate from loadingAnimator.
        launcherActivity.backgroundAnimator = objectAnimator;
    }

    public LauncherSlideRunnable(LauncherActivity activity) {
        super();
        this.activity = activity;
    }
}
