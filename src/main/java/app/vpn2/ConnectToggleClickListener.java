/*
 * Makes one button toggle the VPN: depending on the current state in the view model, a tap
 * connects, disconnects or asks the user to wait.
 */
package app.vpn2;

import android.view.View;
import android.widget.Toast;

import com.normetro.free.vpn.MainActivity;

import app.vpn.core.VpnProvider.VpnState;

public final class ConnectToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectToggleClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        VpnState state = mainActivity.getViewModel().state.getValue();
        // A failed attempt is treated like a fresh start, so tapping after a failure retries the
        // connection.
        if (state == VpnState.NOT_CONNECTED || state == VpnState.CONNECT_FAIL) {
            mainActivity.getViewModel().connect();
        } else if (state == VpnState.CONNECTING) {
            Toast.makeText(mainActivity, "Please wait,connecting", Toast.LENGTH_SHORT).show();
        } else if (state == VpnState.CONNECTED) {
            mainActivity.getViewModel().disconnect();
            // The UI is reset right after disconnect is requested, without waiting for the state
            // observer to report the new state.
            mainActivity.resetUi();
        }
    }
}
