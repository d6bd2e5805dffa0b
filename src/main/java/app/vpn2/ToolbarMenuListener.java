/*
 * Handles the toolbar menu on the main screen: during a connection attempt it only shows a wait
 * toast; otherwise the location item and the problem item each open their own screen and log their
 * own analytics event.
 */
package app.vpn2;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.R;
import com.normetro.free.activity.FAQActivity;
import com.normetro.free.activity.LocationActivity;
import com.normetro.free.vpn.MainActivity;

import app.vpn.core.VpnProvider.VpnState;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public ToolbarMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.getViewModel().state.getValue() == VpnState.CONNECTING) {
            Toast.makeText(mainActivity, "Please wait,connecting", Toast.LENGTH_SHORT).show();
            // Returning true marks the click as handled even though nothing opens, so no other
            // handler acts on it.
            return true;
        }
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_toolbar_location) {
            mainActivity.startActivity(new Intent(mainActivity, LocationActivity.class));
            FirebaseAnalytics.getInstance(mainActivity).logEvent("C_location_mainclick", null);
        } else if (itemId == R.id.menu_toolbar_problem) {
            mainActivity.startActivity(new Intent(mainActivity, FAQActivity.class));
            FirebaseAnalytics.getInstance(mainActivity).logEvent("C_QA_mainclick", null);
        }
        return true;
    }
}
