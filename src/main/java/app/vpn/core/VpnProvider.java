/*
 * Declares the contract a VPN engine implements (start, stop, reconnect, server list and status
 * queries), together with the shared state enum and the listener and server-info types that status
 * code passes around.
 */
package app.vpn.core;

import com.module.vpncore.VpnStatusService;

import app.vpn.model.ServerConfig;

import java.util.List;

public interface VpnProvider {

    void start();

    void stop();

    void reconnect();

    void setServers(List<ServerConfig> servers);

    boolean isRunning();

    boolean isConnected();

    void attachService(VpnStatusService service);

    enum VpnState {
        CONNECTED, CONNECTING, CONNECT_FAIL, DISCONNECTING, NOT_CONNECTED;

        /**
         * DISCONNECTING counts as neither active nor inactive, so it fails both this check and
         * isInactive.
         */
        public boolean isActive() {
            return this == CONNECTED || this == CONNECTING;
        }

        public boolean isInactive() {
            return this == NOT_CONNECTED || this == CONNECT_FAIL;
        }
    }

    interface StateListener {
        void onStateChanged(VpnState state);
    }

    interface TrafficListener {
        void onTraffic(long rxRate, long txRate, long rxTotal, long txTotal);
    }

    /**
     * All four fields are final and set only by the constructor, so an instance never changes once
     * built.
     */
    class ServerInfo {
        public final long speed;
        public final String port;
        public final int type;
        public final boolean selected;

        public ServerInfo(String alias, String port, int type, long speed, boolean selected) {
            this.port = port;
            this.type = type;
            this.speed = speed;
            this.selected = selected;
        }
    }
}
