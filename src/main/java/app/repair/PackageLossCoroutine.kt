/*
 * Pings the host three times and returns the packet-loss figure from the summary, e.g. " 0% packet
 * loss" becomes "0%".
 */
package app.repair

class PackageLossCoroutine (private val host: String) {
    operator fun invoke(): String {
        val pingCmd =
            "ping -c 3 -i 0.2 -W 1 '${host.replace("'", "'\\''")}'"

        val ping = WifiUtil.execShell(pingCmd)
        if (ping != null) {
            val lines = ping.split(",")
            for (line in lines) {
                if (line.contains("packet loss")) {
                    return line.replace("packet loss", "").trim()
                }
            }
        }
        // On a non-zero exit, execShell returns the stderr text, so a failed ping usually ends up
        // here.
        return "100%"
    }
}
