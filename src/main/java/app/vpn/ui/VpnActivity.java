package app.vpn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.vpn3.VpnHelperCallback;

import com.module.vpncore.VpnHelper;

import g.o.b.j_2;
import g.o.b.w;

public class VpnActivity extends w {

    public VpnHelperListener listener;

    @Override
    public void K(Bundle savedInstanceState) {
        super.K(savedInstanceState);

        // A null result means permission is already granted, so the system dialog is skipped.
        Intent intent = VpnService.prepare(h0());
        if (intent != null) {
            // The same request code must be matched in F.
            startActivityForResult(intent, 1198);
        } else {
            onVpnPermissionResult(true);
        }
    }

    @Override
    public void H(Context context) {
        super.H(context);

        n0(true);
    }

    @Override
    public void F(int requestCode, int resultCode, Intent data) {
        super.F(requestCode, resultCode, data);

        if (requestCode == 1198) {
            if (resultCode == Activity.RESULT_OK) {
                onVpnPermissionResult(true);
            } else {
                onVpnPermissionResult(false);
            }
        }
    }

    /**
     * The listener must be a VpnHelperCallback or the cast fails. A denial is not passed to the
     * helper.
     */
    public final void onVpnPermissionResult(boolean granted) {
        VpnHelperListener current = listener;
        if (current != null) {
            VpnHelper helper = ((VpnHelperCallback) current).vpnHelper;
            if (granted) {
                helper.onPermissionGranted();
            }
        }
        // Runs whether or not permission was granted or a listener is set.
        if (t_2 != null) {
            j_2 transaction = new j_2(t_2);
            transaction.i(this);
            transaction.e();
        }
    }

    public interface VpnHelperListener {
    }

}
