/*
 * Click handler that closes the settings screen with finish, returning to whatever screen launched
 * it, and does nothing else.
 */
package app.ui.actions;

import android.app.Activity;
import android.view.View;

import com.normetro.free.activity.SettingActivity;

public final class SettingsCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.finish();
    }

    public SettingsCloseListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
