/*
 * Calls the Wi-Fi activity's reportBackAndExit method on each tap, whichever view was clicked.
 */
package app.repair;

import android.view.View;

import com.normetro.free.wifi.WifiActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WifiActivityClickListener implements View.OnClickListener {
    public final WifiActivity activity;

    @Override
    public final void onClick(View view) {
        WifiActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.reportBackAndExit();
    }

    public WifiActivityClickListener(WifiActivity activity) {
        this.activity = activity;
    }

}
