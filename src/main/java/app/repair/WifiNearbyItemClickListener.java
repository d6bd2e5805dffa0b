/*
 * Handles taps on the nearby-networks list: it looks up the tapped scan result by position and
 * either connects at once or opens a password popup at the bottom. The popup's close icon, connect
 * button and input field each get their own listener; the connect listener holds the SSID,
 * capabilities and popup so it can connect and then close the popup.
 */
package app.repair;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normetro.free.R;
import com.normetro.free.wifi.WifiNearbyActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WifiNearbyItemClickListener implements OnItemClickListener {
    public final WifiNearbyActivity activity;

    @Override
    public final void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        WifiNearbyActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        WifiHelper wifiHelper = WifiHelper.INSTANCE;
        // The row position indexes the shared scanResults value, not the adapter's own data;
        // nothing happens if that value or the entry is null.
        List<ScanResult> results = WifiHelper.scanResults.getValue();
        if (results != null) {
            ScanResult it = results.get(position);
            if (it != null) {
                // A network that is both secured and saved connects with no password and skips the
                // popup.
                if (wifiHelper.isSecuredNetwork(it) && wifiHelper.isSavedNetwork(it)) {
                    String str = it.SSID;
                    Intrinsics.checkNotNullExpressionValue(str, "it.SSID");
                    String str2 = it.capabilities;
                    Intrinsics.checkNotNullExpressionValue(str2, "it.capabilities");
                    wifiHelper.connectWifi(str, str2, "");
                    return;
                }
                String str3 = it.SSID;
                Intrinsics.checkNotNullExpressionValue(str3, "it.SSID");
                String str4 = it.capabilities;
                Intrinsics.checkNotNullExpressionValue(str4, "it.capabilities");
                View view2 = LayoutInflater.from(this$0).inflate(R.layout.wifi_input_layout, null);
                Context context = this$0;
                Intrinsics.checkNotNullParameter(context, "context");
                // Full width (-1 is MATCH_PARENT) and 180 dp tall, converted to pixels with
                // rounding: at density 2.0, 180 × 2 + 0.5 = 360.5, cast to 360.
                PopupWindow popupWindow = new PopupWindow(view2, -1, (int) ((180.0f * context.getResources().getDisplayMetrics().density) + 0.5f));
                ((ImageView) view2.findViewById(R.id.iv_close)).setOnClickListener(new PopupDismissListener(popupWindow));
                ((TextView) view2.findViewById(R.id.tv_connect)).setOnClickListener(new WifiPasswordConnectListener(view2, str3, str4, popupWindow));
                ((EditText) view2.findViewById(R.id.et_input)).setOnClickListener(new EditTextFocusListener(view2));
                // Outside touches dismiss the focusable popup, and focus lets its EditText get the
                // keyboard; soft input mode 32 is SOFT_INPUT_ADJUST_PAN, which pans the window to
                // keep the input visible.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setSoftInputMode(32);
                // No popup is shown on a finishing activity, whose window may already be going
                // away.
                if (!this$0.isFinishing())
                    popupWindow.showAtLocation(view2, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public WifiNearbyItemClickListener(WifiNearbyActivity activity) {
        this.activity = activity;
    }

}
