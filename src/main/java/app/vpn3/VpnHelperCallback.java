package app.vpn3;

import app.vpn.ui.VpnActivity;

import com.module.vpncore.VpnHelper;

public final class VpnHelperCallback implements VpnActivity.VpnHelperListener {

    /**
     * The helper that VpnActivity.onVpnPermissionResult reaches by casting its listener to this
     * class.
     */
    public final VpnHelper vpnHelper;

    public VpnHelperCallback(VpnHelper vpnHelper) {
        this.vpnHelper = vpnHelper;
    }
}
