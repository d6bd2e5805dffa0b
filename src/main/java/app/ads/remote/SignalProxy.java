/*
 * Client side of a one-call Binder interface: sendSignal packs a SignalData into a Parcel and
 * sends it as transaction 1, reading no reply.
 */
package app.ads.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.internal.BaseBinderProxy;
import app.internal.BinderParcelHelper;

public final class SignalProxy extends BaseBinderProxy implements SignalInterface {

    public SignalProxy(IBinder iBinder) {
        super(iBinder, "okbaby");
    }

    @Override
    public final void sendSignal(SignalData signalData) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeParcelable(data, signalData);
        sendTransaction(1, data);
    }
}
