package c.i.a.a.a.f

import c.i.a.a.a.c_2

interface g_2 {
    /**
     * The adapter may be null, and the returned d may be null.
     */
    fun a(adapter: c_2<*, *>?): d?
}
