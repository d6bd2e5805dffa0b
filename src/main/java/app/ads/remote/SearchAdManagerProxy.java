/*
 * Wraps a remote binder as a SearchAdManager, passing the binder and its "okbaby" descriptor to
 * BaseBinderProxy.
 */
package app.ads.remote;

import android.os.IBinder;

import app.internal.BaseBinderProxy;

/** A remote SearchAdManager. */
public final class SearchAdManagerProxy extends BaseBinderProxy implements SearchAdManager {
    public SearchAdManagerProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
