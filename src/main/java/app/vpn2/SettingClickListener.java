/*
 * Opens the settings screen from the main screen and logs an analytics event for the click, but
 * only when no connection attempt is running.
 */
package app.vpn2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.activity.SettingActivity;
import com.normetro.free.vpn.MainActivity;

import app.vpn.core.VpnProvider.VpnState;

public final class SettingClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SettingClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // While a connection attempt runs, settings stay closed and a short toast is the only
        // feedback.
        if (mainActivity.getViewModel().state.getValue() == VpnState.CONNECTING) {
            Toast.makeText(mainActivity, "Please wait,connecting", Toast.LENGTH_SHORT).show();
            return;
        }
        // The event is logged only after the screen is really opened, so blocked taps during
        // connecting are not counted.
        mainActivity.startActivity(new Intent(mainActivity, SettingActivity.class));
        FirebaseAnalytics.getInstance(mainActivity).logEvent("C_menu_mainclick", null);
    }
}
