/*
 * A copy-on-write set, so iterating it never fails on a concurrent change, while each write copies
 * the whole set.
 */
package app.vpn.traffic

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Packages kept out of the tunnel (VpnAppFilter): the config's ProxyBlackList (ConfigManager).
 */
object BlockedApps {
    @JvmField
    val packages: MutableSet<String> = CopyOnWriteArraySet()

    /** There are no built-in defaults: the config names every package kept out. */
    fun prepare() {
    }
}
