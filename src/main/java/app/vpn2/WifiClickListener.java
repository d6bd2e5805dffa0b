/*
 * Opens the wifi screen from the main screen and logs an analytics click event; unlike the server
 * and settings buttons, it does not check the connection state first.
 */
package app.vpn2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.vpn.MainActivity;
import com.normetro.free.wifi.WifiActivity;

public final class WifiClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public WifiClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, WifiActivity.class));
        FirebaseAnalytics.getInstance(activity).logEvent("C_secure_mainclick", null);
    }
}
