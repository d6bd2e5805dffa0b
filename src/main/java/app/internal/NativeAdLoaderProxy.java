/*
 * Client-side NativeAdLoader that adds no calls to BaseBinderProxy's plumbing.
 */
package app.internal;

import android.os.IBinder;

/** A remote NativeAdLoader. */
public final class NativeAdLoaderProxy extends BaseBinderProxy implements NativeAdLoader {
    public NativeAdLoaderProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
