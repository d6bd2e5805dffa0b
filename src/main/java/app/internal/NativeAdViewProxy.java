/*
 * Client-side NativeAdView that adds no calls to BaseBinderProxy's plumbing.
 */
package app.internal;

import android.os.IBinder;

/** A remote NativeAdView. */
public final class NativeAdViewProxy extends BaseBinderProxy implements NativeAdView {
    public NativeAdViewProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
