package app.wrapper;

import android.os.IInterface;

/** An object handed across the ad service's binder as an interface of its own. */
public interface ObjectWrapper extends IInterface {
}
