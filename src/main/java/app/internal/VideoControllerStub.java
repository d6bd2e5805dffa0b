/*
 * Abstract service base for VideoController, plus a static converter from IBinder. The stub
 * registers itself under the descriptor, so in-process lookups return the stub itself and only
 * remote binders get a Proxy.
 */
package app.internal;

import android.os.IBinder;
import android.os.IInterface;

/** The service side of a VideoController, and the way from a binder to a VideoController. */
public abstract class VideoControllerStub extends BaseBinderStub implements VideoController {
    public VideoControllerStub() {
        super("okbaby");
    }

    /** Null for null, the local VideoController in this process, else a proxy to the remote one. */
    public static VideoController asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("okbaby");
        // Many interfaces share this descriptor, so a local object of another type fails the
        // instanceof check and is wrapped in a Proxy instead.
        return local instanceof VideoController ? (VideoController) local : new Proxy(binder);
    }

    private static final class Proxy extends BaseBinderProxy implements VideoController {
        Proxy(IBinder remote) {
            super(remote, "okbaby");
        }
    }
}
