/*
 * The one shared ProxyConfigHolder is reached through ProxyConfigBuilder.instance.config; JvmField
 * exposes that builder to Java as a static field.
 */
package app.vpn.proxy

/** Process-wide credentials and options the VPN engine reads when it connects. */
class ProxyConfigHolder {
    var userName = ""
    var password = ""

    /** 0: the server's plain ports are in use; 5: its encrypted ports. */
    var encryptMode = 0

    class ProxyConfigBuilder {
        val config = ProxyConfigHolder()

        companion object {
            @JvmField
            val instance = ProxyConfigBuilder()
        }
    }
}
