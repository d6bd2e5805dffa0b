package c.i.a.a.a.f

import g.v.b.n_2

/**
 * Holds one optional n_2; a stays null until a caller assigns it.
 */
class d {
    var a: n_2? = null
}
