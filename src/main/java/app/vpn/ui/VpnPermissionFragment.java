/*
 * Obtains the user's VPN consent and reports it to the helper. It is added without a view.
 * onCreate either launches the system consent screen or, when consent already exists, reports a
 * grant at once. onActivityResult turns the screen's answer into a grant or a denial.
 * onVpnPermissionResult calls the helper only on a grant and then removes the fragment, so each
 * fragment serves a single request. setRetainInstance keeps the same instance across a
 * configuration change, so the pending result still reaches it.
 */
package app.vpn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.vpn3.VpnHelperCallback;

import com.module.vpncore.VpnHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class VpnPermissionFragment extends Fragment {

    public VpnHelperListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null result means permission is already granted, so the system dialog is skipped.
        Intent intent = VpnService.prepare(requireContext());
        if (intent != null) {
            // The same request code must be matched in onActivityResult.
            startActivityForResult(intent, 1198);
        } else {
            onVpnPermissionResult(true);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for any other request code is ignored and leaves the fragment attached.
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
        if (isAdded()) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface VpnHelperListener {
    }

}
