/*
 * Click handler that builds a new ScoreDialog for the settings screen and shows it; each click
 * creates a separate dialog instance.
 */
package app.ui.actions;

import android.view.View;

import com.normetro.free.activity.SettingActivity;

import app.rating.ui.ScoreDialog;

public final class SettingsDialogListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        new ScoreDialog(settingActivity).show();
    }

    public SettingsDialogListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
