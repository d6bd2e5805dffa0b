/*
 * Produces VpnProvider instances; VpnFactoryRegistry.getVpnFactory calls create once for every
 * successful lookup.
 */
package app.vpn.core.factory;

import android.content.Context;

import app.vpn.core.VpnProvider;

public interface VpnProviderFactory<T extends VpnProvider> {

    void init(Context context);

    T create();
}
