package app.vpn2;

import com.normetro.free.vpn.MainActivity;

import g.r.e0;

/**
 * Adapts a function to the observer interface. Each value is passed through unchanged.
 */
public final class FunctionObserver implements e0 {
    public final i.q.a.l_2 function;

    public FunctionObserver(i.q.a.l_2 function) {
        this.function = function;
    }

    @Override // g.r.e0
    public final void a(Object o) {
        i.q.a.l_2 function = this.function;
        int defaultCode = MainActivity.DEFAULT_CODE;
        function.invoke(o);
    }
}
