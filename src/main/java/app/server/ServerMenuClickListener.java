/*
 * Handles toolbar menu taps in ServerActivity: the refresh item logs an analytics event and calls
 * connectOrRefresh unless the swipe-refresh layout is already refreshing.
 */
package app.server;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.R;
import com.normetro.free.server.ServerActivity;

public final class ServerMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final ServerActivity activity;

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem it) {
        ServerActivity serverActivity = this.activity;
        if (it.getItemId() == R.id.menu_toolbar_refresh) {
            // The event is logged on every refresh tap, even one skipped below.
            FirebaseAnalytics.getInstance(serverActivity).logEvent("C_listpage_refresh", null);
            // Skip when a refresh is already running
            if (!((SwipeRefreshLayout) serverActivity.findViewById(R.id.swipeRefresh)).isRefreshing()) {
                serverActivity.connectOrRefresh();
            }
        }
        // Returns true for every item, so all menu clicks count as handled, including ids other
        // than refresh.
        return true;
    }

    public ServerMenuClickListener(ServerActivity activity) {
        this.activity = activity;
    }
}
