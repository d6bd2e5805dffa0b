package c.i.a.a.a.f

import c.i.a.a.a.c_2

interface h_2 {
    /**
     * Same shape as g_2, but yields an e for the adapter.
     */
    fun a(adapter: c_2<*, *>?): e?
}
