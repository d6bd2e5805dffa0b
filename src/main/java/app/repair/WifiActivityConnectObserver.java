/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: each change is passed unchanged to
 * the stored function, and its return value is discarded.
 */
package app.repair;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WifiActivityConnectObserver implements Observer<Object> {
    public final Function1 function;

    @Override
    public final void onChanged(Object obj) {
        Function1 tmp0 = function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(obj);
    }

    public WifiActivityConnectObserver(Function1 function) {
        this.function = function;
    }

}
