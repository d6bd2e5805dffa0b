/*
 * Drives VPN start and stop for one activity. The constructor registers the two engine factories
 * and puts an idle provider into VpnStatusManager. connect adds a VpnPermissionFragment that calls
 * onPermissionGranted after consent. That method builds the provider of the chosen type, gives it
 * the servers, clears the status manager's server infos and starts it. The registry and status
 * manager are process-wide, so helpers share the factories and the running provider. Call
 * setVpnType and setServers before consent arrives, since onPermissionGranted reads them only
 * then.
 */
package com.module.vpncore;


import androidx.fragment.app.FragmentActivity;

import app.vpn.core.VpnProvider;
import app.vpn.core.factory.VpnProviderFactory;
import app.vpn.model.ServerConfig;
import app.vpn.ui.VpnPermissionFragment;
import app.vpn3.VpnFactoryRegistry;
import app.vpn3.VpnHelperCallback;
import app.vpn3.VpnStatusManager;

import java.util.ArrayList;
import java.util.List;

import stub.vpn.VpnEngine;

/**
 * The app's front door to the VPN: asks for consent, then starts the engine of the chosen type
 * with the chosen servers. Engines report through VpnStatusManager.
 */
public class VpnHelper {
    private final FragmentActivity activity;
    private String vpnType = "OpenVPN";
    private List<ServerConfig> servers = new ArrayList<>();

    public VpnHelper(FragmentActivity activity) {
        this.activity = activity;
        register("openvpn", new VpnEngine.Factory("OpenVPN"));
        register("ikev2", new VpnEngine.Factory("IKEv2"));
        // Only the first helper's activity class is recorded; later helpers leave it unchanged.
        if (VpnFactoryRegistry.activityClass == null) {
            VpnFactoryRegistry.activityClass = activity.getClass();
        }
        VpnStatusManager manager = VpnStatusManager.vpnStatusManager();
        // An idle engine until the first connect, so provider.isConnected() can always be asked.
        if (manager.provider == null) {
            manager.provider = VpnFactoryRegistry.getVpnFactory(vpnType);
        }
    }

    /** Keeps a factory registered earlier and hands it the current application context. */
    private void register(String name, VpnProviderFactory<?> factory) {
        VpnProviderFactory<?> current = VpnFactoryRegistry.factories.get(name);
        if (current == null) {
            VpnFactoryRegistry.factories.put(name, current = factory);
        }
        current.init(activity.getApplicationContext());
    }

    /** "OpenVPN" or "IKEV2" (any case). */
    public void setVpnType(String vpnType) {
        this.vpnType = vpnType;
    }

    public void setServers(List<ServerConfig> servers) {
        // A copy, so later changes to the caller's list do not reach the provider.
        this.servers = new ArrayList<>(servers);
    }

    /** Asks for VPN consent (request 1198); onPermissionGranted() follows once it is given. */
    public void connect() {
        VpnPermissionFragment fragment = new VpnPermissionFragment();
        fragment.listener = new VpnHelperCallback(this);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "vpn_permission")
                .commitAllowingStateLoss();
    }

    public void onPermissionGranted() {
        VpnProvider provider = VpnFactoryRegistry.getVpnFactory(vpnType);
        provider.setServers(servers);
        VpnStatusManager manager = VpnStatusManager.vpnStatusManager();
        // Cleared under the list's own lock before the new provider is set, so no entry from the
        // previous session remains.
        synchronized (manager.serverInfos) {
            manager.serverInfos.clear();
        }
        manager.provider = provider;
        provider.start();
    }

    public void disconnect() {
        // Stops whatever provider the status manager holds, the idle one if no connect has
        // happened.
        VpnStatusManager.vpnStatusManager().provider.stop();
    }
}
