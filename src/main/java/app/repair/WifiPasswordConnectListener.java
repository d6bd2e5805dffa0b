/*
 * Connect button handler for the password popup: reads the typed text from et_input in the popup's
 * content view, asks WifiHelper to connect with the stored SSID and capabilities, then closes the
 * popup.
 */
package app.repair;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.normetro.free.R;

import kotlin.jvm.internal.Intrinsics;

public final class WifiPasswordConnectListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final String capabilities;
    public final View view;
    public final String ssid;

    @Override
    public final void onClick(View view) {
        View view2 = this.view;
        String ssid = this.ssid;
        String capabilities = this.capabilities;
        PopupWindow popupWindow = this.popupWindow;
        Intrinsics.checkNotNullParameter(ssid, "$ssid");
        Intrinsics.checkNotNullParameter(capabilities, "$capabilities");
        Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
        // The text is read at tap time, so it holds whatever was typed, and an empty field passes
        // an empty password; the popup closes only after connectWifi returns.
        WifiHelper.INSTANCE.connectWifi(ssid, capabilities, ((EditText) view2.findViewById(R.id.et_input)).getText().toString());
        popupWindow.dismiss();
    }

    public WifiPasswordConnectListener(View view, String ssid, String capabilities, PopupWindow popupWindow) {
        this.view = view;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.popupWindow = popupWindow;
    }

}
