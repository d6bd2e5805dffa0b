package app.internal;

import android.os.IInterface;

/** Creator of mediation adapters, handed to the ad service with each ad manager it builds. */
public interface AdapterCreator extends IInterface {
}
