/*
 * Click handler on the connected screen that opens the repair screen, hands it the server this
 * listener was built with, and logs analytics events for the click.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.activity.ConnectedActivity;
import com.normetro.free.net.model.VpsModel;
import com.normetro.free.wifi.RepairActivity;

import app.config.VpsManager;

public final class ConnectedRepairListener implements View.OnClickListener {
    public final ConnectedActivity activity;
    public final VpsModel.Server server;

    @Override
    public final void onClick(View view) {
        final Activity activity = this.activity;
        final VpsModel.Server server = this.server;
        // The server travels as the extra "connected_server", so the receiving screen must read
        // that same key; this putExtra call compiles only because the server type is Parcelable or
        // Serializable.
        activity.startActivity(new Intent(activity, RepairActivity.class).putExtra("connected_server", server));
        FirebaseAnalytics.getInstance(activity).logEvent("C_repair_conreportclick", null);
        // The second event name depends on the static flag VpsManager.connected at click time.
        String s = VpsManager.connected ? "G_reportcon_repair" : "I_reportdiscon_repair";
        FirebaseAnalytics.getInstance(activity).logEvent(s, null);
    }

    public ConnectedRepairListener(ConnectedActivity activity, VpsModel.Server server) {
        super();
        this.activity = activity;
        this.server = server;
    }
}
