/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each changed value to it
 * and ignoring its result.
 */
package app.vpn2;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;

public final class FunctionObserver implements Observer<Object> {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override // Observer
    public final void onChanged(Object o) {
        Function1 function = this.function;
        function.invoke(o);
    }
}
