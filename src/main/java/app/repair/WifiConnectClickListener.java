package app.repair;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.normetro.App;
import com.normetro.free.R;
import com.normetro.free.wifi.WifiActivity;
import com.normetro.free.wifi.WifiNearbyActivity;

import org.koin.java.KoinJavaComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Acts on the current connection state; a null state makes the tap do nothing.
 */
public final class WifiConnectClickListener implements View.OnClickListener {
    public final WifiActivity activity;

    @Override
    public final void onClick(View view) {
        WifiActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ConnectionState state = WifiHelper.connectionState.getValue();
        if (state != null) {
            // Connected: the button reads "nearby Wi-Fi" and opens that list; off: it turns Wi-Fi on
            // (below API 29) or opens the Wi-Fi settings.
            // Wi-Fi on but not connected: the scan runs and the tap does nothing.
            if (state == ConnectionState.CONNECTED) {
                this$0.startActivity(new Intent(this$0, WifiNearbyActivity.class));
                this$0.finish();
            } else if (state == ConnectionState.OFF) {
                if (Build.VERSION.SDK_INT >= 29) {
                    Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes
                    // through a Context that may not be an activity.
                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The Context is looked up from the dependency container's scope
                    Context ctx = KoinJavaComponent.get(Context.class);
                    if (panelIntent.resolveActivity(ctx.getPackageManager()) != null) {
                        ctx.startActivity(panelIntent);
                        // Set only when the settings screen was actually found and started.
                        App.initialized = true;
                    }
                } else {
                    // Below API 29, Wi-Fi is switched on directly instead of opening settings.
                    WifiManager wifiManager = WifiHelper.wifiManager;
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                }
                ((LottieAnimationView) this$0.findViewById(R.id.iv_wifi)).playAnimation();
            }
        }
    }

    public WifiConnectClickListener(WifiActivity activity) {
        this.activity = activity;
    }
}
