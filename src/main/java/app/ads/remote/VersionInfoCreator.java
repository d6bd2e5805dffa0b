/*
 * Rebuilds a VersionInfo from a Parcel by walking its tagged fields up to the end position from
 * the object header, so fields may arrive in any order, unknown ids are skipped and a repeated id
 * keeps its last value.
 */
package app.ads.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCodec;

public final class VersionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelCodec.validateObjectHeader(parcel);
        String sdkVersionName = null;
        // Fields absent from the Parcel keep these defaults: 0 for the ints and null for the name.
        int minRequiredVersion = 0;
        int clientVersion = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            char c = (char) header;
            // Example: header 262145 gives field id 1 and sets clientVersion, while id 7 falls
            // into skipUnknownField.
            if (c == 1) {
                clientVersion = ParcelCodec.readInt(parcel, header);
            } else if (c == 2) {
                minRequiredVersion = ParcelCodec.readInt(parcel, header);
            } else if (c != 3) {
                ParcelCodec.skipUnknownField(parcel, header);
            } else {
                sdkVersionName = ParcelCodec.createString(parcel, header);
            }
        }
        ParcelCodec.ensureAtEnd(parcel, end);
        return new VersionInfo(clientVersion, minRequiredVersion, sdkVersionName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VersionInfo[size];
    }
}
