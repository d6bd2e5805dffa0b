package app.ad.model

/**
 * Lookups in uploadAdValueCoroutine fall back to the instance returned here.
 */
object KoinHolder : m.b.b.e.a {
    override fun c(): m.b.b.b = 
        c.n.b.d.h_2.F()
}
