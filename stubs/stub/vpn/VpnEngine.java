/*
 * Stand-in for the OpenVPN and IKEv2 engines, which cannot be had here. Instead of building a
 * tunnel it opens a TCP connection to each server's host and port in turn (within the server's
 * timeout), reporting CONNECTING, then CONNECTED on the first that answers or CONNECT_FAIL when
 * none does; stop() closes it and reports NOT_CONNECTED. Connected with the app's VPN service
 * attached, it builds the tunnel as an engine does: the service's newBuilder() (the app's per-app
 * rule), an address and a route, establish(); where the device cannot, it logs that and stays up.
 * ServerConfig as the app fills it: name = host, country = port, enabled = UDP, priority = timeout (s).
 */
package stub.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import app.vpn.core.VpnProvider;
import app.vpn.core.factory.VpnProviderFactory;
import app.vpn.model.ServerConfig;
import app.vpn3.VpnStatusManager;

import com.module.vpncore.VpnStatusService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class VpnEngine implements VpnProvider {

    /** Stand-in for an engine's provider factory. */
    public static class Factory implements VpnProviderFactory<VpnEngine> {
        private final String protocol;
        private Context context;

        public Factory(String protocol) {
            this.protocol = protocol;
        }

        @Override
        public void init(Context context) {
            this.context = context;
        }

        @Override
        public VpnEngine create() {
            return new VpnEngine(protocol, context);
        }
    }

    private final String protocol;
    private final Context context;
    private List<ServerConfig> servers = new ArrayList<>();
    private Thread worker;
    private Socket socket;
    private VpnStatusService service;
    /** The tunnel's builder, once the engine has built one. */
    public VpnService.Builder tunnel;

    public VpnEngine(String protocol, Context context) {
        this.protocol = protocol;
        this.context = context;
    }

    @Override
    public synchronized void start() {
        if (worker != null) return;
        worker = new Thread(this::probe, protocol);
        worker.start();
        if (context != null) context.startService(new Intent(context, VpnStatusService.class));
    }

    private void probe() {
        VpnStatusManager manager = VpnStatusManager.vpnStatusManager();
        manager.setState(VpnState.CONNECTING);
        for (ServerConfig server : servers) {
            long begin = System.currentTimeMillis();
            Socket candidate = new Socket();
            boolean answered;
            try {
                VpnStatusService attached = service;
                if (attached != null) attached.protect(candidate);
                candidate.connect(new InetSocketAddress(server.name, Integer.parseInt(server.country.trim())),
                        server.priority * 1000);
                answered = true;
            } catch (IOException | RuntimeException e) {
                answered = false;
                close(candidate);
            }
            synchronized (manager.serverInfos) {
                manager.serverInfos.add(new ServerInfo(server.ip, server.country, server.enabled ? 2 : 1,
                        System.currentTimeMillis() - begin, answered));
            }
            synchronized (this) {
                if (worker != Thread.currentThread()) {
                    close(candidate);
                    return;
                }
                if (answered) {
                    socket = candidate;
                    buildTunnel();
                    manager.setState(VpnState.CONNECTED);
                    return;
                }
            }
        }
        synchronized (this) {
            if (worker != Thread.currentThread()) return;
            worker = null;
            if (context != null) context.stopService(new Intent(context, VpnStatusService.class));
            manager.setState(VpnState.CONNECT_FAIL);
        }
    }

    private synchronized void buildTunnel() {
        if (service == null || socket == null || tunnel != null) return;
        try {
            VpnService.Builder builder = service.newBuilder()
                    .addAddress(InetAddress.getByName("10.8.0.2"), 32).addRoute(InetAddress.getByName("0.0.0.0"), 0);
            tunnel = builder;
            // The descriptor establish() returns is dropped, so with the default route added
            // nothing reads the captured packets, which a real engine encrypts and forwards to the
            // server.
            builder.establish();
        } catch (IOException | RuntimeException e) {
            Log.w(protocol, "the device cannot build the tunnel: " + e);
        }
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void stop() {
        worker = null;
        close(socket);
        socket = null;
        tunnel = null;
        if (context != null) context.stopService(new Intent(context, VpnStatusService.class));
        VpnStatusManager.vpnStatusManager().setState(VpnState.NOT_CONNECTED);
    }

    @Override
    public void reconnect() {
        stop();
        start();
    }

    @Override
    public void setServers(List<ServerConfig> servers) {
        this.servers = new ArrayList<>(servers);
    }

    @Override
    public synchronized boolean isRunning() {
        return worker != null;
    }

    @Override
    public synchronized boolean isConnected() {
        return socket != null;
    }

    @Override
    public synchronized void attachService(VpnStatusService service) {
        this.service = service;
        buildTunnel();
    }
}
