/*
 * Click handler for the settings screen that opens the about screen.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normetro.free.activity.AboutActivity;
import com.normetro.free.activity.SettingActivity;

public final class AboutOpenListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // The intent names its target class outright and uses the held settings activity as
        // context; the settings screen is not finished, so back returns to it.
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public AboutOpenListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
