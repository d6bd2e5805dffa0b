/*
 * Client-side AdManager that adds no calls of its own; BaseBinderProxy holds the binder and
 * descriptor and builds every call.
 */
package app.ads.remote;

import android.os.IBinder;

import app.internal.BaseBinderProxy;

/** A remote AdManager. */
public final class AdManagerProxy extends BaseBinderProxy implements AdManager {
    public AdManagerProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
