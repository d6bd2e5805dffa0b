/*
 * Click handler for the settings screen that opens the proxy screen by explicit class and leaves
 * the settings screen open beneath it.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normetro.free.activity.SettingActivity;
import com.normetro.free.proxy.ProxyActivity;

public final class ProxyOpenListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // The settings activity serves as the launching context.
        activity.startActivity(new Intent(activity, ProxyActivity.class));
    }

    public ProxyOpenListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
