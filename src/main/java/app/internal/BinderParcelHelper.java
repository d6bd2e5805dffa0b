/*
 * Static argument helpers used in writer and reader pairs. The int flag that writeParcelable
 * writes is exactly what createParcelable reads first to choose between null and the creator.
 */
package app.internal;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads binder call arguments: interfaces as binders, parcelables behind a presence flag. */
public final class BinderParcelHelper {
    private BinderParcelHelper() {
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        // A null interface is sent as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            // Flag 0 means null with no payload; flag 1 is followed by the object's own encoding.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Parcelable createParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
        // The creator starts reading right after the flag, so it must match the writer used on the
        // other side.
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }

    /** Throws when the call's data holds more than its reader took. */
    public static void enforceNoDataAvail(Parcel parcel) {
        // For example, 4 leftover bytes after the last argument throw with unread size 4; 0 left
        // passes.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
