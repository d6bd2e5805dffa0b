package app.repair;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Relays every LiveData update to the Kotlin function supplied at construction, unchanged, with
 * the function's return value ignored.
 */
public final class WifiNearbyStateObserver implements Observer<Object> {
    public final Function1 function;

    @Override
    public final void onChanged(Object obj) {
        Function1 tmp0 = function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(obj);
    }

    public WifiNearbyStateObserver(Function1 function) {
        this.function = function;
    }

}
