/*
 * Adapts a Kotlin one-argument function into an Observer, passing each changed value to it and
 * discarding its return value.
 */
package app.server;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class FunctionObserver implements Observer<Object> {
    public final Function1 function;

    @Override // Observer
    public final void onChanged(Object o) {
        Function1 function = this.function;
        function.invoke(o);
    }

    public FunctionObserver(Function1 function) {
        this.function = function;
    }
}
