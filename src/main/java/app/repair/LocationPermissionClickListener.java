package app.repair;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.wifi.WifiResultActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Requests fine and coarse location together; the callback receives the outcome.
 */
public final class LocationPermissionClickListener implements View.OnClickListener {
    public final WifiResultActivity activity;

    @Override
    public final void onClick(View view) {
        WifiResultActivity this$0 = activity;
        int i = WifiResultActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        c.l.a.u request = new c.l.a.u(this$0);
        request.a("android.permission.ACCESS_FINE_LOCATION");
        request.a("android.permission.ACCESS_COARSE_LOCATION");
        request.b(new ResultPermissionCallback(this$0));
        // Logged on every tap, whatever the user answers to the permission request.
        FirebaseAnalytics.getInstance(this$0).a("J_reportsecure_wifi", null);
    }

    public LocationPermissionClickListener(WifiResultActivity activity) {
        this.activity = activity;
    }

}
