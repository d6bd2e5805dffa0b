/*
 * Click handler on the failure screen that logs an analytics event, asks for a reconnect by
 * posting DISCONNECT_RECONNECT on the default EventBus, and closes the screen.
 */
package app.ui.actions;

import android.app.Activity;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.activity.FailActivity;

import app.vpn.DisconnectMode;
import org.greenrobot.eventbus.EventBus;

public final class FailReconnectListener implements View.OnClickListener {
    public final FailActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        FirebaseAnalytics.getInstance(activity).logEvent("H_reportfailcon_reconnect", null);
        // Unlike the disconnect screen's confirm action, no ChangeServerEvent follows, so no
        // server position is sent.
        EventBus.getDefault().post(DisconnectMode.DISCONNECT_RECONNECT);
        activity.finish();
    }

    public FailReconnectListener(FailActivity activity) {
        super();
        this.activity = activity;
    }
}
