/*
 * Asks for fine and coarse location permission for the Wi-Fi result screen, hands the outcome to a
 * ResultPermissionCallback built on the same activity, and logs an analytics event.
 */
package app.repair;

import android.Manifest;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.XXPermissions;
import com.normetro.free.wifi.WifiResultActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final WifiResultActivity activity;

    @Override
    public final void onClick(View view) {
        WifiResultActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        XXPermissions permissions = XXPermissions.with(this$0);
        permissions.permission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.permission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The request is sent only after both permissions are added to the builder, and the event
        // is logged on every tap, whatever the user answers.
        permissions.request(new ResultPermissionCallback(this$0));
        FirebaseAnalytics.getInstance(this$0).logEvent("J_reportsecure_wifi", null);
    }

    public LocationPermissionClickListener(WifiResultActivity activity) {
        this.activity = activity;
    }

}
