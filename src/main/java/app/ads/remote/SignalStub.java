/*
 * Server side of the signal interface that SignalProxy calls: asInterface hands out either a local
 * object or a proxy, and dispatchTransaction unpacks transaction 1 into a sendSignal call.
 */
package app.ads.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.internal.BaseBinderStub;
import app.internal.BinderParcelHelper;

public abstract class SignalStub extends BaseBinderStub implements SignalInterface {

    public SignalStub() {
        super("okbaby");
    }

    public static SignalInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("okbaby");
        return queryLocalInterface instanceof SignalInterface ? (SignalInterface) queryLocalInterface : new SignalProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        SignalData signalData = (SignalData) BinderParcelHelper.createParcelable(data, SignalData.CREATOR);
        // Rejects trailing bytes after the SignalData; the call then reaches sendSignal through a
        // SignalHandler cast, so a subclass that is not a SignalHandler throws ClassCastException
        // there.
        BinderParcelHelper.enforceNoDataAvail(data);
        ((SignalHandler) this).sendSignal(signalData);
        reply.writeNoException();
        return true;
    }
}
