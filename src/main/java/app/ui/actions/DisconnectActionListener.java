/*
 * Click handler that confirms the disconnect screen's chosen action: it posts the mode on the
 * default EventBus, adds a follow-up event for two of the modes, then closes the screen.
 */
package app.ui.actions;

import android.view.View;

import com.normetro.free.activity.DisconnectActivity;

import app.vpn.DisconnectMode;
import app.vpn.RefreshServerEvent;
import event.server.ChangeServerEvent;
import org.greenrobot.eventbus.EventBus;

public final class DisconnectActionListener implements View.OnClickListener {
    public final DisconnectActivity activity;

    @Override
    public final void onClick(View view) {
        DisconnectActivity disconnectActivity = this.activity;
        // The mode is posted first; DISCONNECT then adds RefreshServerEvent, DISCONNECT_RECONNECT
        // adds ChangeServerEvent carrying the activity's position, and any other mode gets no
        // follow-up.
        EventBus.getDefault().post(disconnectActivity.disconnectType);
        if(disconnectActivity.disconnectType == DisconnectMode.DISCONNECT) {
            EventBus.getDefault().post(new RefreshServerEvent());
        }
        if(disconnectActivity.disconnectType == DisconnectMode.DISCONNECT_RECONNECT) {
            EventBus.getDefault().post(new ChangeServerEvent(disconnectActivity.position));
        }
        disconnectActivity.finish();
    }

    public DisconnectActionListener(DisconnectActivity activity) {
        super();
        this.activity = activity;
    }
}
