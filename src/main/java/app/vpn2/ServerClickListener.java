/*
 * Opens the server list for a result unless a connection attempt is running, in which case a toast
 * asks the user to wait. Each opening is logged as an analytics event.
 */
package app.vpn2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.server.ServerActivity;
import com.normetro.free.vpn.MainActivity;

import app.vpn.core.VpnProvider.VpnState;

public final class ServerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ServerClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.getViewModel().state.getValue() == VpnState.CONNECTING) {
            Toast.makeText(mainActivity, "Please wait,connecting", Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 1000 lets the main activity recognize the result from the server list in
        // its result callback.
        mainActivity.startActivityForResult(new Intent(mainActivity, ServerActivity.class), 1000);
        FirebaseAnalytics.getInstance(mainActivity).logEvent("C_list_mainclick", null);
    }
}
