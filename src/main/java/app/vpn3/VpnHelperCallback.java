package app.vpn3;

import app.vpn.ui.VpnPermissionFragment;

import com.module.vpncore.VpnHelper;

public final class VpnHelperCallback implements VpnPermissionFragment.VpnHelperListener {

    /**
     * The helper that VpnPermissionFragment.onVpnPermissionResult reaches by casting its listener to this
     * class.
     */
    public final VpnHelper vpnHelper;

    public VpnHelperCallback(VpnHelper vpnHelper) {
        this.vpnHelper = vpnHelper;
    }
}
