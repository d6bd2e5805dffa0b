/*
 * Click handler that records acceptance on the privacy screen by storing false under
 * "app_first_launcher" in the app preferences, then opens the launcher screen and closes the
 * privacy screen.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normetro.free.activity.LauncherActivity;
import com.normetro.free.activity.PrivacyActivity;

import app.device.AppPrefs;

public final class PrivacyAcceptListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        AppPrefs.Companion.getInstance(activity).editor.putBoolean("app_first_launcher", false).apply();
        activity.startActivity(new Intent(activity, LauncherActivity.class));
        // Finishing here means back from the launcher does not return to the privacy screen.
        activity.finish();
    }

    public PrivacyAcceptListener(PrivacyActivity activity) {
        super();
        this.activity = activity;
    }
}
