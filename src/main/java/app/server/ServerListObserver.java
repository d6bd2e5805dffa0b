package app.server;

import com.normetro.free.server.ServerActivity;

import g.r.e0;

import java.util.List;

public final class ServerListObserver implements e0 {
    public final ServerActivity activity;

    @Override // g.r.e0
    public final void a(Object o) {
        ServerActivity serverActivity = this.activity;
        // The emitted value must be a List or null; anything else makes the cast throw.
        List list = (List) o;
        int DEFAULT_VALUE = ServerActivity.DEFAULT_VALUE;
        serverActivity.getAdapter().g(list);
    }

    public ServerListObserver(ServerActivity activity) {
        this.activity = activity;
    }
}
