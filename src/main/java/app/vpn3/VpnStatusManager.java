/*
 * Process-wide holder of VPN status (current state, listener lists and server info); setState
 * records a change and posts its delivery to the main thread.
 */
package app.vpn3;

import android.os.Handler;
import android.os.Looper;

import app.vpn.core.VpnProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VpnStatusManager {


    /**
     * INSTANCE is created when this holder class is first loaded, which vpnStatusManager triggers
     * on its first call.
     */
    public static class InstanceHolder {
        public static final VpnStatusManager INSTANCE = new VpnStatusManager();
    }

    public static VpnStatusManager vpnStatusManager() {
        return InstanceHolder.INSTANCE;
    }

    /** The engine VpnHelper started last; null before the first connect. */
    public VpnProvider provider;

    public Handler handler;

    public final List<VpnProvider.ServerInfo> serverInfos;
    public final List<VpnProvider.StateListener> stateListeners;
    public final List<VpnProvider.TrafficListener> trafficListeners;

    public long connectTime;

    public long uploadBytes;
    public long downloadBytes;

    public long lastUpdate;
    public VpnProvider.VpnState state;

    public VpnStatusManager() {
        handler = new Handler(Looper.getMainLooper());
        state = VpnProvider.VpnState.NOT_CONNECTED;
        stateListeners = new LinkedList<>();
        serverInfos = new ArrayList<>();
        trafficListeners = new LinkedList<>();
    }


    public void setState(VpnProvider.VpnState state) {
        // Repeating the current state does nothing, so listeners see only transitions; the field
        // updates at once while delivery happens later on the main looper.
        if (this.state == state) return;
        this.state = state;
        handler.post(new StatusDispatchTask(this, state));
    }

}
