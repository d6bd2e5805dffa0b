/*
 * Fixes describeContents at 0, so subclasses implement only writeToParcel and, where they are read
 * back, a creator.
 */
package app.parcelable;

import android.os.Parcelable;

/** A parcelable written in the {@link app.parcel.ParcelCodec} format; it holds no file descriptors. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
