/*
 * Client-side AdOverlayView that adds no calls of its own; BaseBinderProxy keeps the binder and
 * the descriptor it writes as the token.
 */
package app.ads.remote;

import android.os.IBinder;

import app.internal.BaseBinderProxy;

/** A remote AdOverlayView. */
public final class AdOverlayViewProxy extends BaseBinderProxy implements AdOverlayView {
    public AdOverlayViewProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
