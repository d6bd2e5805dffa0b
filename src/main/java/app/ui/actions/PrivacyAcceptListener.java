package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normetro.free.activity.LauncherActivity;
import com.normetro.free.activity.PrivacyActivity;

import app.device.PrefsStore2;

public final class PrivacyAcceptListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        int StateIdle = PrivacyActivity.STATE_IDLE;
        PrefsStore2.Companion.getInstance(activity).editor.putBoolean("app_first_launcher", false).apply();
        activity.startActivity(new Intent(activity, LauncherActivity.class));
        activity.finish();
    }

    public PrivacyAcceptListener(PrivacyActivity activity) {
        super();
        this.activity = activity;
    }
}
