/*
 * Starts VPN connections for the server held in serverLiveData and reports the outcome. connect()
 * checks the SIM country, the selected server and the network, then builds ServerConfig entries
 * for the connect mode at modeIndex and passes them to vpnHelper. onStateChanged receives provider
 * states; on CONNECT_FAIL it moves to the next mode and calls connect() again, and it publishes
 * the failure only when no modes are left. uploadConnectStatus sends device details and per-port
 * results to a server API after a delay. context and vpnHelper are lateinit, so they must be
 * assigned before connect() or onStateChanged runs.
 */
package app.vpn2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigManager
import app.config.VpsManager
import app.device.getAndroidId
import app.device.getCountry
import app.device.getLanguage
import app.device.getNetworkOperator
import app.device.getSimCountryIso2
import app.device.getVersionCode
import app.net.api.UseServerApi
import app.vpn.core.VpnProvider
import app.vpn.model.ServerConfig
import app.vpn.proxy.ProxyConfigHolder
import app.vpn3.VpnStatusManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.normetro.free.R
import com.normetro.free.net.model.ConfigModel.Mode
import com.normetro.free.net.model.VpsModel
import com.module.vpncore.VpnHelper
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

/**
 * onCleared removes this instance from VpnStatusManager's stateListeners, so no state reaches it
 * after the ViewModel is cleared.
 */
class VpnConnectViewModel : ViewModel(), KoinComponent, VpnProvider.StateListener {

    /**
     * Returns false only for a blocked SIM, a missing server or no network. Any other mode value
     * returns true without calling vpnHelper.
     */
    fun connect(): Boolean {
        // If the telephony lookup throws, the country is empty and the block check below passes.
        val simCountry = try {
            val telephonyManager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.simCountryIso
        } catch (e: Exception) {
            ""
        }

        // SIM cards registered in China are blocked
        if (simCountry.equals("cn", true)) {
            // postValue delivers asynchronously on the main thread, so observers see true after
            // this returns false.
            blockedLiveData.postValue(true)
            return false
        }

        // The server is checked before the network, so with neither available only the server
        // toast appears.
        if (serverLiveData.value == null) {
            Toast.makeText(context, context.getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show()
            return false
        }
        //检测网络
        val manager = get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and that counts as offline.
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            Toast.makeText(this.context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show()
            return false
        }

        ProxyConfigHolder.ProxyConfigBuilder.instance.config.apply {
            this.userName = serverLiveData.value?.userName ?: ""
            this.password = serverLiveData.value?.passWord ?: ""
        }

        // modeIndex must stay below connectModes.size. onStateChanged advances it only while it is
        // in range, and disconnect, success and exhaustion reset it to 0.
        if (ConfigManager.connectModes[modeIndex].mode == 1) {
            // Cleared first, so a retry replaces the previous attempt's entries instead of adding
            // to them.
            openVpnServers.clear()
            ConfigManager.connectModes[modeIndex].configs.forEach { config ->
                openVpnServers.add(
                    ServerConfig(
                        serverLiveData.value?.alisa_name,
                        serverLiveData.value?.host,
                        run {
                            // Example: oports "tcp:443,udp:1194" with no encryptPort gives tcpList
                            // ["443"] and udpList ["1194"]. The list that is picked must be
                            // non-empty, because random() throws NoSuchElementException on an
                            // empty list.
                            val oports = serverLiveData.value?.oports ?: ""
                            val encryptPort = serverLiveData.value?.encryptPort ?: ""
                            val tcpList = ArrayList<String>()
                            val udpList = ArrayList<String>()
                            // Encrypted ports are used instead of the plain ones when the server offers any
                            val ports = if (encryptPort.isEmpty()) {
                                // encryptMode is written to the shared proxy config once per mode
                                // config. It depends only on the server, so every iteration writes
                                // the same value.
                                ProxyConfigHolder.ProxyConfigBuilder.instance.config.encryptMode = 0
                                oports.split(",")
                            } else {
                                ProxyConfigHolder.ProxyConfigBuilder.instance.config.encryptMode = 5
                                encryptPort.split(",")
                            }
                            // map is used only for its side effects. Matching ignores case, so
                            // "TCP:443" becomes "443", and entries without either prefix are
                            // dropped.
                            ports.map {
                                if (it.startsWith("tcp:", true)) {
                                    tcpList.add(it.replace("tcp:", "", true))
                                }
                                if (it.startsWith("udp:", true)) {
                                    udpList.add(it.replace("udp:", "", true))
                                }
                            }
                            // Type 1 picks a TCP port. Any other type picks a UDP port, and the
                            // boolean argument is true only for type 2. A null timeout becomes 10.
                            when (config.type) {
                                1 -> {
                                    tcpList.random()
                                }
                                else -> {
                                    udpList.random()
                                }
                            }
                        },
                        config.type == 2,
                        config.timeout ?: 10
                    )
                )
            }
            // Type, then servers, then connect: the helper is configured before the attempt
            // starts.
            vpnHelper.setVpnType("OpenVPN")
            vpnHelper.setServers(openVpnServers)
            vpnHelper.connect()
            Timber.d("openvpn 连接")
        } else if (ConfigManager.connectModes[modeIndex].mode == 2) {
            // In mode 2 only "udp:" entries of tports are used. A null tports passes a null port.
            ikev2Servers.clear()
            ConfigManager.connectModes[modeIndex].configs.forEach { config ->
                ikev2Servers.add(
                    ServerConfig(
                        serverLiveData.value?.alisa_name,
                        serverLiveData.value?.host,
                        serverLiveData.value?.tports?.split(",")?.run {
                            val udpList = ArrayList<String>()
                            forEach {
                                if (it.startsWith("udp:", true)) {
                                    udpList.add(it.replace("udp:", "", true))
                                }
                            }
                            udpList.random()
                        })
                )
            }
            vpnHelper.setVpnType("IKEV2")
            vpnHelper.setServers(ikev2Servers)
            vpnHelper.connect()
            Timber.d("ikev2 连接")
        }
        return true
    }

    /**
     * Resetting modeIndex makes the next connect() start from the first mode. The helper is told
     * to disconnect only if the provider reports it is connected.
     */
    fun disconnect() {
        modeIndex = 0
        val helper = vpnHelper
        if (VpnStatusManager.vpnStatusManager().provider.isConnected()) {
            helper.disconnect()
        }
    }

    /**
     * serverInfos!! throws if the list is null. An empty list returns before any coroutine starts.
     */
    fun uploadConnectStatus() {
        val serverInfos = VpnStatusManager.vpnStatusManager().serverInfos
        if (serverInfos!!.isEmpty()) {
            return
        }
        viewModelScope.launch(CoroutineErrorHandler()) {
            withContext(Dispatchers.IO) {
                // Device and server fields are read after this wait, so they reflect the state
                // three seconds after the call.
                delay(3_000L)

                val useServerApi: UseServerApi = get()
                val context: Context = get()
                val json = JsonObject()
                json.addProperty("country", context.getCountry())
                json.addProperty("ver", context.getVersionCode())
                json.addProperty("plmn", context.getNetworkOperator())
                json.addProperty("sdk", Build.VERSION.SDK_INT)
                json.addProperty("simCountryIos", context.getSimCountryIso2())
                json.addProperty("lang", context.getLanguage())
                json.addProperty("aid", context.getAndroidId())
                json.addProperty("pkg", context.packageName)
                json.addProperty("ip", ConfigManager.vpsLocation?.ip ?: "")
                val jsonObject = JsonObject()
                jsonObject.addProperty("auto", "0")
                jsonObject.addProperty(
                    "pingTime",
                    serverLiveData.value?.ping ?: 1000
                )
                jsonObject.addProperty("serverIp", serverLiveData.value?.host ?: "")
                jsonObject.addProperty("serverCountry", serverLiveData.value?.country ?: "")
                jsonObject.addProperty("serverAlias", serverLiveData.value?.city ?: "")
                val jsonArray = JsonArray()
                if (serverInfos != null) {
                    for (vpnServerInfo in serverInfos) {
                        val infoObject = JsonObject()
                        infoObject.addProperty("port", vpnServerInfo.port)
                        // Status is inverted: a selected port reports 0 and every other port
                        // reports 1.
                        infoObject.addProperty("status", if (vpnServerInfo.selected) 0 else 1)
                        infoObject.addProperty("times", vpnServerInfo.speed)
                        infoObject.addProperty("type", vpnServerInfo.type)
                        jsonArray.add(infoObject)
                    }
                }
                jsonObject.add("portsInfo", jsonArray)
                json.add("currentServer", jsonObject)
                // The response is not used. An exception here goes to CoroutineErrorHandler and is
                // logged.
                useServerApi.getUseServer(json)
            }
        }
    }

    /** Called on the main thread (VpnStatusManager's handler): each state reaches the observer. */
    override fun onStateChanged(state: VpnProvider.VpnState) {
        Timber.d("当前state--$state")
        // connected is true only while the state is CONNECTED. Every other state clears it.
        VpsManager.connected = state == VpnProvider.VpnState.CONNECTED
        // Intermediate failures are not published, so observers see CONNECT_FAIL only after every
        // mode has failed.
        if (state == VpnProvider.VpnState.CONNECT_FAIL) {
            // Try the next connect mode before reporting the failure
            if (++modeIndex < ConfigManager.connectModes.size) {
                connect()
            } else {
                modeIndex = 0
                // The setValue that LiveData.value uses must run on the main thread.
                stateLiveData.value = state
            }
        } else {
            stateLiveData.value = state
            if (state == VpnProvider.VpnState.CONNECTED) {
                modeIndex = 0
                // Success also resets modeIndex, so the next connection starts with the first
                // mode.
                FirebaseAnalytics.getInstance(context).logEvent("B_connected", null)
            }
            if (state == VpnProvider.VpnState.CONNECTING) {
                FirebaseAnalytics.getInstance(context).logEvent("B_connecting", null)
            }
        }
    }

    lateinit var context: FragmentActivity
    /**
     * Index into ConfigManager.connectModes for the attempt in progress.
     */
    private var modeIndex = 0
    private var uploadJob: Job? = null

    lateinit var vpnHelper: VpnHelper
    private val primaryModes = listOf(
        Mode(4500, 2, 15),
        Mode(500, 2, 15)
    )
    private val backupModes = listOf(
        Mode(119, 2, 10),
        Mode(800, 2, 15)
    )

    /**
     * Set to true only by connect() when the SIM country is "cn"; nothing here sets it back to
     * false.
     */
    val blockedLiveData = MutableLiveData<Boolean>()

    val stateLiveData = MutableLiveData<VpnProvider.VpnState>()

    /**
     * connect() requires a value here and reads its credentials and ports from it.
     * uploadConnectStatus reads its host, country, city and ping.
     */
    val serverLiveData = MutableLiveData<VpsModel.Server>()

    /** The names Java reads: the state and the server to connect to, as above. */
    @JvmField
    val state: LiveData<VpnProvider.VpnState> = stateLiveData

    /**
     * The same MutableLiveData object as serverLiveData, so Java callers can also write to it,
     * unlike state, which is typed as read-only LiveData.
     */
    @JvmField
    val connectedServer = serverLiveData

    /** Limits how long a connection lasts; started on each connect (ConnectionStateObserver). */
    @JvmField
    var durationJob: Job? = null

    /** Every prime server the server list posted (ServerSelectHandler). */
    val proxyBlackList = mutableListOf<VpsModel.Server>()

    /** Runs once after each connect attempt ends: reports the server and its ports. */
    fun refreshState() {
        uploadConnectStatus()
    }

    /**
     * Rebuilt by connect() on each mode-1 attempt and passed to vpnHelper.setServers.
     */
    private val openVpnServers = mutableListOf<ServerConfig>()

    /**
     * Rebuilt by connect() on each mode-2 attempt.
     */
    private val ikev2Servers = mutableListOf<ServerConfig>()

    override fun onCleared() {
        VpnStatusManager.vpnStatusManager().stateListeners.remove(this)
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the coroutine in uploadConnectStatus
     * finds it. Exceptions there are logged through Timber instead of reaching the thread's
     * default handler.
     */
    class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }
}
