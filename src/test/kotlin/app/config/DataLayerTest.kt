/*
 * Tests the data layer: fetching and caching the global config, preloading it, and loading,
 * pinging, sorting and caching the server list. Other tests cover the scheduled tasks, the
 * location lookup and the two reports. Requests go to an HTTP backend whose per-path answers each
 * test may override, and whose received reports it records. setUp sets sentinel values, country
 * "XX" and start time 0, so a test can tell whether a served config was applied. The plain
 * Application class runs under Robolectric, and Koin is started per test.
 */
package app.config

import android.app.Application
import android.os.Looper
import app.ad.model.AdManager
import app.ad.model.AdPlace
import app.device.PrefsStore
import app.di.AppModules
import app.net.api.AdValueApi
import app.net.api.UseServerApi
import app.vpn.traffic.BlockedApps
import com.app.free.util.CacheStore
import com.google.gson.JsonObject
import com.normetro.FreshApp
import com.normetro.free.net.model.VpsModel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stub.backend.StandInBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    @get:Rule val fresh = FreshApp()

    companion object {
        private lateinit var backend: StandInBackend
        private var url: String? = null

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = StandInBackend().start(0)
            // setProperty returns the previous value, which stopBackend restores, or it clears the
            // property when there was none.
            url = System.setProperty("app.backend.url", backend.url)
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            backend.stop()
            url?.let { System.setProperty("app.backend.url", it) } ?: System.clearProperty("app.backend.url")
        }

        private fun server(country: String, city: String, host: String) =
            """{"alisa_name":"$country-$city-$host","country":"$country","city":"$city","host":"$host","load":0,"group_name":"","country_name":"","icon":"","oports":"tcp:17001","tports":""}"""

        /** Loopback hosts answer ping; the others do not match the host pattern and keep 1000 ms. */
        private val list = """{"status":200,"message":"","servers":[${server("FR", "Paris", "no host")},
            ${server("US", "New York", "bad host")},${server("US", "New York", "127.0.0.1")},
            ${server("DE", "Berlin", "127.0.0.1")},${server("JP", "Tokyo", "-x")}]}"""
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        if (GlobalContext.getOrNull() == null) startKoin { androidContext(app); modules(AppModules.appModule) }
        backend.answers.clear()
        backend.reports.clear()
        ConfigManager.priorityCountry = "XX"
        ConfigManager.startTime = 0
        VpsManager.cachedServers.clear()
    }

    @After
    fun tearDown() = stopKoin()

    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    /**
     * Idling the main looper after the fetch lets values posted to LiveData arrive before
     * assertions.
     */
    private fun load() = runBlocking { NetServerLoader.fetch() }.also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun fetchGlobalConfigAppliesAndSavesTheServedConfig() {
        runBlocking { fetchGlobalConfig() }
        assertEquals("US", ConfigManager.priorityCountry)
        assertEquals(8, ConfigManager.startTime)
        // Every value checked here comes from the backend's default config, not from setUp.
        assertEquals(listOf(1, 2), ConfigManager.connectModes.map { it.mode })
        assertEquals(1, ConfigManager.updateCfgs!!.version)
        assertEquals(setOf("com.android.vending"), BlockedApps.packages) // the config's black list alone
        assertEquals("stand-in/open/start", AdManager.adConfigs[AdPlace.START]!!.adSource!![0].placeId)
        val saved = CacheStore.get(app, "global_config").getObject("global_config_data")
        assertEquals(8, (saved as com.normetro.free.net.model.ConfigModel.Response).startTime)
        // The last analytics event reports success.
        assertTrue(events().last().contains("success"))
    }

    @Test
    fun aBadAnswerOrAnErrorChangesNothing() {
        backend.answers["conf"] = """{"status":500}"""
        runBlocking { fetchGlobalConfig() }
        assertTrue(events().last().contains("status!=200"))
        // A null answer makes the request fail, which logs a different event than a status of 500.
        backend.answers["conf"] = null
        runBlocking { fetchGlobalConfig() }
        assertTrue(events().last().contains("config_request"))
        assertEquals("XX", ConfigManager.priorityCountry)
        // Neither failure changes the sentinel country or writes a cache entry.
        assertNull(CacheStore.get(app, "global_config").getObject("global_config_data"))
    }

    @Test
    fun preloadConfigTakesTheCacheElseTheAsset() {
        runBlocking { ConfigManager.preloadConfig() }
        // With no cache entry the bundled asset supplies startTime 8; once a copy with 3 is saved,
        // the cache wins.
        assertEquals(8, ConfigManager.startTime)
        saveGlobalConfig(getGlobalConfigFromCache()!!.copy(startTime = 3))
        runBlocking { ConfigManager.preloadConfig() }
        assertEquals(3, ConfigManager.startTime)
    }

    @Test
    fun serverListIsPingedSortedCachedAndPosted() {
        ConfigManager.priorityCountry = "US"
        val servers = load().servers!!
        assertEquals(5, servers.size)
        // Every default server answered its ping in under 1000 ms.
        assertTrue(servers.all { it.ping!! < 1000f })
        val prime = VpsManager.serversLiveData.value!!
        assertEquals("US", prime.country)
        // The first server in the result is the same object as the posted LiveData value, and it
        // is marked selected.
        assertTrue(prime.selected && servers[0] === prime)
        assertEquals(servers, VpsManager.cachedServers)
        val cached = PrefsStore.prefs(app, "vpn_file_name").get("vpn_data") as VpsModel.Response
        assertEquals(5, cached.servers!!.size)
    }

    @Test
    fun priorityCountryFirstThenOneServerPerCityByPing() {
        backend.answers["vpslist"] = list
        ConfigManager.priorityCountry = "JP"
        val cities = load().servers!!.map { it.city }
        // Tokyo leads because its country is the priority; Paris is last because it was never
        // pinged and keeps 1000 ms.
        assertEquals(listOf("Tokyo", "Paris"), listOf(cities.first(), cities.last()))
        assertEquals(setOf("New York", "Berlin"), cities.subList(1, 3).toSet())
        assertEquals(4, cities.size)
        // Of the two New York entries, the one kept is the pinged loopback host.
        assertEquals("127.0.0.1", VpsManager.cachedServers.first { it.city == "New York" }.host)
        ConfigManager.priorityCountry = "IT"
        val servers = load().servers!!
        // With no server in the priority country, the first server is still selected, and it is
        // one that answered its ping.
        assertTrue(servers[0].selected && servers[0].ping!! < 1000f)
    }

    @Test
    fun aBadListOrAnErrorFallsBackToTheCacheElseTheAsset() {
        // No server list is cached in prefs yet, so the failure below must fall back to the
        // asset's five servers.
        assertNull(PrefsStore.prefs(app, "vpn_file_name").get("vpn_data"))
        backend.answers["vpslist"] = null
        assertEquals(5, load().servers!!.size)
        backend.answers["vpslist"] = list
        load()
        backend.answers["vpslist"] = """{"status":500,"message":"","servers":[]}"""
        // After a good list has been cached, a status of 500 returns the cached four cities.
        assertEquals(setOf("New York", "Berlin", "Tokyo", "Paris"), load().servers!!.map { it.city }.toSet())
    }

    @Test
    fun scheduledTasksLoadConfigAndServersAndOutliveALocationError() = runBlocking {
        // The location lookup fails, but config and servers must still load and the job must stay
        // active.
        backend.answers["util/new/ip2loc"] = null
        val job = AppModules.appScope.launch { ScheduleTaskStarter().startTask() }
        val until = System.currentTimeMillis() + 20_000
        while (ConfigManager.priorityCountry != "US" || VpsManager.cachedServers.size != 5) {
            assertTrue(System.currentTimeMillis() < until)
            Thread.sleep(50)
        }
        assertTrue(job.isActive && AppModules.appScope.isActive)
        // The task keeps running, so the job is cancelled and joined before the test ends.
        job.cancelAndJoin()
    }

    @Test
    fun ip2locFillsTheLocationFromTheCallersAddress() = runBlocking {
        ScheduleTaskStarter.ScheduleJobLauncher.LocationFetcher().run()
        // The backend sees the caller at the loopback address and returns it as the location's IP.
        assertEquals("127.0.0.1", ConfigManager.vpsLocation?.ip)
    }

    @Test
    fun theTwoReportsReachTheBackend() = runBlocking {
        val json = JsonObject().apply { addProperty("format", "int") }
        assertEquals(200, ConfigManager.get<AdValueApi>().reportAdValues(json).status)
        ConfigManager.get<UseServerApi>().getUseServer(json)
        // Both reports reach the backend in call order, each with the JSON body it was given.
        assertEquals(listOf("client/advalues/report", "client/useserver"), backend.reports.map { it.first })
        assertTrue(backend.reports.all { it.second.contains("\"format\":\"int\"") })
    }
}
