/*
 * Toggles the selection of every app in ProxyActivity's shared apps list based on the select-all
 * icon's state, records the result in the static allSelected flag, then refreshes the adapter, the
 * icon and the saved allowed apps.
 */
package app.proxy;

import android.view.View;
import android.widget.ImageView;

import com.normetro.free.R;
import com.normetro.free.proxy.ProxyActivity;

import java.util.Iterator;

public final class SelectAllClickListener implements View.OnClickListener {
    public final ProxyActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        ProxyActivity proxyActivity = this.activity;
        // The icon's current state picks the direction: selected means clear all, otherwise select
        // all.
        if (((ImageView) proxyActivity.findCachedView(R.id.iv_all_select)).isSelected()) {
            Iterator<AppInfo> it2 = ProxyActivity.apps.iterator();
            while (it2.hasNext()) {
                it2.next().selected = false;
            }
            ProxyActivity.allSelected = false;
        } else {
            Iterator<AppInfo> it3 = ProxyActivity.apps.iterator();
            while (it3.hasNext()) {
                it3.next().selected = true;
            }
            ProxyActivity.allSelected = true;
        }
        // Refreshing after the loop lets the adapter show the new flags; the icon is then set from
        // allSelected so it flips.
        proxyActivity.getAdapter().setList(ProxyActivity.apps);
        ((ImageView) proxyActivity.findCachedView(R.id.iv_all_select)).setSelected(ProxyActivity.allSelected);
        proxyActivity.saveAllowedApps();
    }

    public SelectAllClickListener(ProxyActivity activity) {
        this.activity = activity;
    }
}
