/*
 * Base for client proxies. It keeps the remote binder and descriptor; subclasses start a call with
 * obtainData, then send it with sendTransaction or sendTransactionForReply. The data parcel is
 * always recycled by the send. The reply is recycled on failure and otherwise handed to the
 * caller, who must recycle it.
 */
package app.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of a binder interface: each call writes the interface token, its arguments, then transacts. */
public class BaseBinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    public BaseBinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A new data parcel that already holds the interface token. */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The stub's enforceInterface reads this token first, so it must precede every argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns its reply, positioned after the exception header; the caller recycles it. */
    protected Parcel sendTransactionForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a two-way call that blocks until the reply arrives.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, which is why the reply
            // is positioned after that header.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            // Recycled only on failure, because on success the reply goes back to the caller.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /** Sends the call and checks its reply for an exception. */
    protected void sendTransaction(int code, Parcel data) throws RemoteException {
        // For calls without a result; the reply is still read so remote exceptions surface here.
        sendTransactionForReply(code, data).recycle();
    }
}
