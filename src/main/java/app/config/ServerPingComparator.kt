/*
 * Orders servers by ascending ping; compareValues puts null pings first.
 */
package app.config

import com.normetro.free.net.model.VpsModel

class ServerPingComparator : Comparator<VpsModel.Server> {
    override fun compare(p0: VpsModel.Server, p1: VpsModel.Server): Int {
        return compareValues(p0.ping, p1.ping)
    }
}
