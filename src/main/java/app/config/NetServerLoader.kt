/*
 * Fetches the server list from VpsApi and hands it to VpsManager.parseVps. The flag is true for
 * network data and false for LocalServerLoader data. A non-200 status, a null or empty server
 * list, or any exception all switch to the local path on the IO dispatcher.
 */
package app.config

import android.content.Context
import app.device.buildParams
import app.net.api.VpsApi
import com.normetro.free.net.model.VpsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import timber.log.Timber

class NetServerLoader {
    companion object {
        /**
         * The server list from the network, else the cached one, else the bundled one.
         */
        suspend fun fetch(): VpsModel.Response = NetServerLoader().load()
    }

    suspend fun load(): VpsModel.Response {
        try {
            val api = VpsManager.instance.get<VpsApi>()
            val context = VpsManager.instance.get<Context>()
            val response = api.getVpsList(context.buildParams())
            return if (response.status == 200 && !response.servers.isNullOrEmpty()) {
                VpsManager.instance.parseVps(response, true)
            } else {
                val vps = withContext(Dispatchers.IO) {
                    LocalServerLoader().load()
                }
                VpsManager.instance.parseVps(vps, false)
            }
        } catch (e: Exception) {
            Timber.e(e)
            val vps = withContext(Dispatchers.IO) {
                LocalServerLoader().load()
            }
            return VpsManager.instance.parseVps(vps, false)
        }
    }
}
