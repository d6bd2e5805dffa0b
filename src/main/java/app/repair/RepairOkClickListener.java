/*
 * Handles the OK tap on the repair screen: logs an analytics event, then either shows the REPAIROK
 * ad and finishes the activity, or opens the system Wi-Fi settings and posts a disconnect event.
 */
package app.repair;

import android.content.Intent;
import android.view.View;

import app.ad.model.AdManager;
import app.ad.model.AdPlace;
import app.vpn.DisconnectMode;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.wifi.RepairActivity;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

public final class RepairOkClickListener implements View.OnClickListener {
    public final RepairActivity activity;

    @Override
    public final void onClick(View view) {
        RepairActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FirebaseAnalytics.getInstance(this$0).logEvent("K_reportrepair_ok", null);
        // All three activity flags must be true for the ad-and-finish path; if any is false, the
        // code goes on to the settings path.
        if (this$0.canRetry && this$0.canSkip && this$0.canFinish) {
            AdManager.INSTANCE.showAd(AdPlace.REPAIROK, this$0);
            this$0.finish();
            return;
        }
        Intrinsics.checkNotNullParameter(this$0, "context");
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        // Settings open only if some activity resolves the intent, but DISCONNECT is posted either
        // way.
        if (intent.resolveActivity(this$0.getPackageManager()) != null)
            this$0.startActivityForResult(intent, 1010);
        EventBus.getDefault().post(DisconnectMode.DISCONNECT);
    }

    public RepairOkClickListener(RepairActivity activity) {
        this.activity = activity;
    }

}
