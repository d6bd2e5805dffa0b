/*
 * Pings the host three times and returns the first round-trip figure in milliseconds, or 1000 when
 * the output has no summary.
 */
package app.repair

import android.text.TextUtils

class PingCoroutine (private val host: String) {

    operator fun invoke(): Float {
        // The host is wrapped in single quotes, with each inner quote written as '\'', so the
        // shell cannot read it as extra syntax.
        val pingCmd =
            "ping -c 3 -i 0.2 -W 1 '${host.replace("'", "'\\''")}'"

        val pingResult =
            Regex("=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms")

        val ping = WifiUtil.execShell(pingCmd)
        var result = 1000f
        if (!TextUtils.isEmpty(ping)) {
            val matcher = pingResult.toPattern().matcher(ping!!)
            if (matcher.find()) {
                // Group 1 is the first of the slash-separated values, which is the minimum in the
                // usual min/avg/max summary.
                result = (matcher.group(1)!!.toFloat())
            }
        }

        return result
    }
}
