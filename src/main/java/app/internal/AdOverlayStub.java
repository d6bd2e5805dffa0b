/*
 * Abstract service base for AdOverlay, plus a static converter from IBinder. The stub registers
 * itself under the descriptor, so queryLocalInterface on its own binder in this process returns it
 * and no proxy is built.
 */
package app.internal;

import android.os.IBinder;
import android.os.IInterface;

/** The service side of a AdOverlay, and the way from a binder to a AdOverlay. */
public abstract class AdOverlayStub extends BaseBinderStub implements AdOverlay {
    public AdOverlayStub() {
        super("okbaby");
    }

    /** Null for null, the local AdOverlay in this process, else a proxy to the remote one. */
    public static AdOverlay asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("okbaby");
        // Many interfaces here share the descriptor, so a local object of another type fails the
        // instanceof check and gets wrapped in a Proxy.
        return local instanceof AdOverlay ? (AdOverlay) local : new Proxy(binder);
    }

    private static final class Proxy extends BaseBinderProxy implements AdOverlay {
        Proxy(IBinder remote) {
            super(remote, "okbaby");
        }
    }
}
