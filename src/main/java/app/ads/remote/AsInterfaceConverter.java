/*
 * Converts a raw IBinder into an AdInterface, reusing the local AdInterface found under the shared
 * descriptor or wrapping the binder otherwise.
 */
package app.ads.remote;

import android.os.IBinder;
import android.os.IInterface;

import app.internal.Converter;

public final class AsInterfaceConverter implements Converter {

    public static final AsInterfaceConverter INSTANCE = new AsInterfaceConverter();

    @Override
    public final Object convert(Object obj) {
        if (obj == null) {
            return null;
        }
        // Any argument that is neither null nor an IBinder fails this cast with
        // ClassCastException.
        IInterface queryLocalInterface = ((IBinder) obj).queryLocalInterface("okbaby");
        return queryLocalInterface instanceof AdInterface ? (AdInterface) queryLocalInterface : new AdInterface((IBinder) obj);
    }
}
