/*
 * Pushes each list this observer receives into ServerActivity's adapter, replacing what it showed;
 * unlike the proxy list observer, it applies every emission, not just the first.
 */
package app.server;

import com.normetro.free.server.ServerActivity;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ServerListObserver implements Observer<Object> {
    public final ServerActivity activity;

    @Override // Observer
    public final void onChanged(Object o) {
        ServerActivity serverActivity = this.activity;
        List list = (List) o;
        serverActivity.getAdapter().setList(list);
    }

    public ServerListObserver(ServerActivity activity) {
        this.activity = activity;
    }
}
