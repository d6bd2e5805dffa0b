/*
 * Opens the repair screen from the main screen, passing the current connected server, and then
 * logs an analytics click event.
 */
package app.vpn2;

import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.vpn.MainActivity;
import com.normetro.free.wifi.RepairActivity;

public final class RepairClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RepairClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // The server is read from the view model at click time and may be null if nothing is
        // connected.
        mainActivity.startActivity(new Intent(mainActivity, RepairActivity.class).putExtra("connected_server", mainActivity.getViewModel().connectedServer.getValue()));
        FirebaseAnalytics.getInstance(mainActivity).logEvent("C_repair_mainclick", null);
    }
}
