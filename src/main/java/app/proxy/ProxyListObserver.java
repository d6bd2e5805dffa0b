/*
 * Receives a loaded app list from an observed source and, only while ProxyActivity's shared static
 * apps list is empty, shows it in the activity's adapter, copies it into apps and saves the
 * allowed-app selection.
 */
package app.proxy;

import com.normetro.free.proxy.ProxyActivity;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ProxyListObserver implements Observer<Object> {
    public final ProxyActivity activity;

    @Override // Observer
    public final void onChanged(Object o) {
        ProxyActivity proxyActivity = this.activity;
        List list = (List) o;
        // Only fill the list on the first load
        if (ProxyActivity.apps.size() <= 0) {
            proxyActivity.getAdapter().setList(list);
            List allApps = ProxyActivity.apps;
            // Later emissions are ignored once apps holds entries, so a re-sent list cannot
            // duplicate entries.
            allApps.addAll(list);
            proxyActivity.saveAllowedApps();
        }
    }

    public ProxyListObserver(ProxyActivity activity) {
        this.activity = activity;
    }
}
