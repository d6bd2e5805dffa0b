/*
 * Click handler on the connected screen that opens WifiActivity and logs two analytics events.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.activity.ConnectedActivity;
import com.normetro.free.wifi.WifiActivity;

import app.config.VpsManager;

public final class ConnectedWifiListener implements View.OnClickListener {
    public final ConnectedActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, WifiActivity.class));
        FirebaseAnalytics.getInstance(activity).logEvent("C_secure_conreportclick", null);
        // The first event is logged on every click; the second name comes from
        // VpsManager.connected at that moment, true giving the "G_" event and false the "I_" one.
        String s = VpsManager.connected ? "G_reportcon_secure" : "I_reportdiscon_secure";
        FirebaseAnalytics.getInstance(activity).logEvent(s, null);
    }

    public ConnectedWifiListener(ConnectedActivity activity) {
        super();
        this.activity = activity;
    }
}
