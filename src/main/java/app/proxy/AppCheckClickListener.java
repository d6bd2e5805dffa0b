/*
 * Handles taps in ProxyActivity's app list, keeping each app's flag, the static allSelected flag
 * and the header mark consistent. ProxyActivity.apps and allSelected are static, so this listener
 * changes state that every ProxyActivity instance sees. Each tap ends by saving, so the stored
 * list follows every change.
 */
package app.proxy;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.normetro.free.R;
import com.normetro.free.proxy.ProxyActivity;

/**
 * Holds one ProxyActivity reference, set only by the constructor.
 * A tap on a row's check mark toggles that app, refreshes the row and the select-all mark
 * (selected while every app is), and saves the list.
 */
public final class AppCheckClickListener implements OnItemChildClickListener {
    public final ProxyActivity activity;

    public AppCheckClickListener(ProxyActivity proxyActivity) {
        this.activity = proxyActivity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the static list directly, so the adapter must show that same list in
        // that order.
        AppInfo app = ProxyActivity.apps.get(position);
        app.selected = !app.selected;
        adapter.notifyItemChanged(position);
        // Recomputed over the whole list on every tap; for example, three apps with one unselected
        // gives false.
        boolean all = true;
        for (AppInfo info : ProxyActivity.apps) {
            all &= info.selected;
        }
        ProxyActivity.allSelected = all;
        ((ImageView) activity.findCachedView(R.id.iv_all_select)).setSelected(all);
        // Runs after the flags change, so the saved list includes this tap.
        activity.saveAllowedApps();
    }
}
