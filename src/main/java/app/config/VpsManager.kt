/*
 * Pings each server of a response concurrently through a shell ping, stores the latency on the
 * server and sorts the list. With cache set, the response is saved to preferences before its
 * server list is rewritten. A near-fastest priority-country server is picked at random, or else
 * the fastest overall; it is flagged selected and posted to serversLiveData. The list is then cut
 * to one server per city and copied into cachedServers.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.normetro.free.net.model.VpsModel
import app.device.PrefsStore
import app.repair.WifiUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import java.util.regex.Matcher
import java.util.regex.Pattern

object VpsManager : KoinComponent {
    @JvmField
    val instance = this
    val serversLiveData = MutableLiveData<VpsModel.Server>()

    suspend fun parseVps(vpsResp: VpsModel.Response, cache: Boolean): VpsModel.Response =
        withContext(Dispatchers.IO) {
            // Ping every server in parallel, then sort by latency
            val servers = vpsResp.servers?.map { server ->
                async {
                    val host = server.host
                    // Null hosts and hosts failing HOST_PATTERN are never put into the shell
                    // command; they get empty output.
                    val output = if (isPingableHost(host)) {
                        WifiUtil.execShell("ping -c 1 -i 0.2 -W 2 $host")
                    } else {
                        ""
                    }
                    // Without a parsable reply the server keeps 1000 ms, so it sorts last; output
                    // containing "time=23.4 ms" gives 23.4.
                    var ping = 1000f
                    if (!TextUtils.isEmpty(output)) {
                        val matcher: Matcher =
                            Pattern.compile("time\\s*=\\s*([\\d\\.]+)\\s*ms").matcher(output)
                        if (matcher.find()) {
                            ping = matcher.group(1).toFloat()
                        }
                    }
                    server.ping = ping
                    server
                }
            }?.map { it.await() }?.sortedWith(ServerPingComparator())?.toList()
            if (cache) {
                withContext(Dispatchers.IO) {
                    try {
                        val store: PrefsStore = PrefsStore.getInstance(
                            get<Context>(),
                            "vpn_file_name"
                        )
                        store.putObject("vpn_data", vpsResp)
                        Timber.d("vps数据缓存成功")
                    } catch (e: Exception) {
                        Timber.e("vps数据缓存失败")
                    }
                }
            }
            // 先查找优先国家的服务器
            val resultServers = mutableMapOf<String?, VpsModel.Server>()
            // The country match ignores case.
            val countryServers = servers.orEmpty().filter { ConfigManager.priorityCountry.equals(it.country, true) }
            // Every server had ping set above, so the non-null assertion holds here.
            var primeServer = countryServers.minByOrNull { it.ping!! }
            //从里面找到延迟值排序
            val minPing = primeServer?.ping ?: 210f
            // With a minimum of 50 the cutoff is 60, so servers at 55 or 60 qualify and 61 does
            // not.
            val list = countryServers.filter { it.ping!! <= minPing * 1.2 }
            //从所有不超过最小延迟1.2倍的服务器中随机选一个
            primeServer = if (list.isEmpty()) null else list.random()
            Timber.d("primeServer----${primeServer?.alisa_name}")
            //从服务器列表里找到选中的服务器
            servers?.find { s ->
                s.alisa_name == primeServer?.alisa_name
            }?.let {
                it.selected = true
                serversLiveData.postValue(it)
                // The chosen server claims its city slot first, so deduplication below keeps it.
                resultServers[it.city] = it
            }
            servers?.forEach {
                // For the other cities only the first, lowest-ping server is kept; insertion order
                // is preserved, and a null city is a key too.
                if (!resultServers.containsKey(it.city)) resultServers[it.city] = it
            }
            if(primeServer==null){
                // Because servers was sorted, this first entry is the fastest server overall.
                resultServers.values.firstOrNull()?.let {
                    it.selected = true
                    serversLiveData.postValue(it)

                }
            }
            vpsResp.servers = resultServers.values.toMutableList()

            vpsResp.servers?.let {
                if (it.isNotEmpty()) {
                    // An empty result leaves the previous cachedServers untouched.
                    cachedServers.clear()
                    cachedServers.addAll(it)
                }
            }
            vpsResp
        }

    @JvmField
    var connected = false
    @JvmField
    val cachedServers = mutableListOf<VpsModel.Server>()

    /**
     * A leading hyphen is rejected, so a host cannot be read as a ping option.
     */
    private val HOST_PATTERN: Pattern = Pattern.compile("^[A-Za-z0-9_.:][A-Za-z0-9_.:-]*$")

    private fun isPingableHost(host: String?): Boolean =
        host != null && HOST_PATTERN.matcher(host).matches()
}
