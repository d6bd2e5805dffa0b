/*
 * Starting the service hands it to the running provider each time. newBuilder gives the engine a
 * Builder with the app filter and notification intent already set. When the system revokes the
 * VPN, the provider is stopped and the service ends itself.
 */
package com.module.vpncore;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;

import app.vpn.core.VpnProvider;
import app.vpn3.VpnAppFilter;
import app.vpn3.VpnFactoryRegistry;
import app.vpn3.VpnStatusManager;

/**
 * The tunnel service that hosts the VPN engine: the running provider attaches to it, and the engine
 * builds its tunnel from newBuilder().
 */
public class VpnStatusService extends VpnService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProvider provider = VpnStatusManager.vpnStatusManager().provider;
        if (provider != null) {
            provider.attachService(this);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it, so only a
        // new start from the app attaches it again.
        return START_NOT_STICKY;
    }

    /**
     * A tunnel builder with the user's per-app rule applied and the app's screen as the target of
     * the system's VPN notification.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        new VpnAppFilter("app_filter").configureAppFilter(this, builder);
        PendingIntent intent = VpnFactoryRegistry.buildPendingIntent(this);
        if (intent != null) {
            builder.setConfigureIntent(intent);
        }
        return builder;
    }

    @Override
    public void onRevoke() {
        VpnProvider provider = VpnStatusManager.vpnStatusManager().provider;
        if (provider != null) {
            provider.stop();
        }
        stopSelf();
    }
}
