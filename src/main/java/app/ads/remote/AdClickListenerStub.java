/*
 * Bridges an incoming Binder call to a local AdClickListener: transaction 1 and direct onAdClicked
 * calls both reach the same listener.
 */
package app.ads.remote;

import android.os.Parcel;

import app.internal.BaseBinderStub;

public final class AdClickListenerStub extends BaseBinderStub implements AdClickCallback {

    public final AdClickListener listener;

    public AdClickListenerStub(AdClickListener adClickListener) {
        super("okbaby");
        this.listener = adClickListener;
    }

    @Override
    public final void onAdClicked() {
        this.listener.onAdClicked();
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 carries no arguments; any other code returns false, which marks it as unhandled.
        if (code != 1) {
            return false;
        }
        this.listener.onAdClicked();
        reply.writeNoException();
        return true;
    }
}
