/*
 * Version triple sent across Binder: two ints and a version name, written as tagged fields 1, 2
 * and 3, which VersionInfoCreator decodes.
 */
package app.ads.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCodec;
import app.parcelable.BaseParcelable;

public final class VersionInfo extends BaseParcelable {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();
    public final int clientVersion;
    public final int minRequiredVersion;
    public final String sdkVersionName;

    public VersionInfo(int clientVersion, int minRequiredVersion, String sdkVersionName) {
        this.clientVersion = clientVersion;
        this.minRequiredVersion = minRequiredVersion;
        this.sdkVersionName = sdkVersionName;
    }

    public VersionInfo() {
        // The no-argument form fills every field with fixed default values.
        this(223104600, 223104000, "21.3.0");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelCodec.beginObjectHeader(parcel, 20293);
        // field headers: 4-byte payload size in the high 16 bits, field id in the low 16 bits
        parcel.writeInt(262145);
        // Per the header layout, 262145 just above is 4 shifted left by 16 plus field id 1, and
        // 262146 below is the same with id 2, so each int is announced as a four-byte payload.
        parcel.writeInt(this.clientVersion);
        parcel.writeInt(262146);
        parcel.writeInt(this.minRequiredVersion);
        ParcelCodec.writeString(parcel, 3, this.sdkVersionName, false);
        ParcelCodec.finishObjectHeader(parcel, headerPosition);
    }
}
