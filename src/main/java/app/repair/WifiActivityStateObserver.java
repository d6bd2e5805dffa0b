/*
 * Wraps a Kotlin one-argument function as a LiveData Observer: every new value goes straight to
 * the function, and whatever it returns is dropped.
 */
package app.repair;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WifiActivityStateObserver implements Observer<Object> {
    public final Function1 function;

    @Override
    public final void onChanged(Object obj) {
        Function1 tmp0 = function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(obj);
    }

    public WifiActivityStateObserver(Function1 function) {
        this.function = function;
    }

}
