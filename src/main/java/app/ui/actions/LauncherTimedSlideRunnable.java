package app.ui.actions;

import android.animation.ObjectAnimator;
import android.widget.LinearLayout;

import com.normetro.free.R;
import com.normetro.free.activity.LauncherActivity;

import app.config.ConfigManager;

public final class LauncherTimedSlideRunnable implements Runnable {
    public final LauncherActivity activity;

    @Override
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        int StateIdle = LauncherActivity.STATE_IDLE;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(launcherActivity.findCachedView(R.id.animator_view), "translationX", new float[]{((float)((LinearLayout)launcherActivity.findCachedView(R.id.ll_view)).getWidth())});
        ConfigManager configManager = ConfigManager.INSTANCE;
        // The configured start time is in seconds.
        objectAnimator.setDuration(ConfigManager.startTime * 1000);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new LauncherAnimEndListener(launcherActivity));
        launcherActivity.loadingAnimator = objectAnimator;
    }

    public LauncherTimedSlideRunnable(LauncherActivity activity) {
        super();
        this.activity = activity;
    }
}
