package c.i.a.a.a.f

import c.i.a.a.a.c_2

interface i_2 {
    /**
     * Same shape as g_2, yielding f_2; argument and result are both nullable.
     */
    fun a(adapter: c_2<*, *>?): f_2?
}
