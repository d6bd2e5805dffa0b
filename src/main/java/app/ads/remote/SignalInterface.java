/*
 * Binder interface with a single call that delivers one SignalData parcel to its receiver.
 */
package app.ads.remote;

import android.os.IInterface;
import android.os.RemoteException;

/** Takes signals of the ad service (code 1). */
public interface SignalInterface extends IInterface {
    void sendSignal(SignalData signalData) throws RemoteException;
}
