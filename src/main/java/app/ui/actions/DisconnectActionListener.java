package app.ui.actions;

import android.view.View;

import com.normetro.free.activity.DisconnectActivity;

import app.vpn.DisconnectMode;
import app.vpn.VpnHelper2;
import event.server.ChangeServerEvent;

public final class DisconnectActionListener implements View.OnClickListener {
    public final DisconnectActivity activity;

    @Override
    public final void onClick(View view) {
        DisconnectActivity disconnectActivity = this.activity;
        int DefaultCode = DisconnectActivity.DefaultCode;
        m.a.a.c_2.b().f(disconnectActivity.disconnectType);
        if(disconnectActivity.disconnectType == DisconnectMode.DISCONNECT) {
            m.a.a.c_2.b().f(new VpnHelper2());
        }
        if(disconnectActivity.disconnectType == DisconnectMode.DISCONNECT_RECONNECT) {
            m.a.a.c_2.b().f(new ChangeServerEvent(disconnectActivity.position));
        }
        disconnectActivity.finish();
    }

    public DisconnectActionListener(DisconnectActivity activity) {
        super();
        this.activity = activity;
    }
}
