package app.vpn.traffic

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Packages kept out of the tunnel (VpnAppFilter). The config's ProxyBlackList is added on top of
 * the built-in defaults that prepare() puts back.
 */
object BlockedApps {
    @JvmField
    val packages: MutableSet<String> = CopyOnWriteArraySet()

    init {
        prepare()
    }

    /** Re-adds the built-in defaults: Play services, so ads are not fetched over the tunnel. */
    fun prepare() {
        packages.add("com.google.android.gms")
    }
}
