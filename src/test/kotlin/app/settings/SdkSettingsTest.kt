/*
 * Tests SdkSettings: how it persists to SharedPreferences, clamps numeric values, lazily reads
 * getters, and keeps per-slot config in SlotConfigStore's static maps. It also covers privacy
 * gates that depend on a stored privacy_state and on the "sdk.region" system property, and a
 * forced app language. The static slot maps and the system properties outlive a test, so setUp
 * clears the maps and sets region 0, and tearDown clears both properties. One test starts a local
 * JDK HttpServer and points SettingsFetcher at it, to see the first load fetch settings in the
 * background.
 */
package app.settings

import android.content.Context
import android.os.Looper
import com.normetro.FreshApp
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vendor.ads.sdk.core.runtime.AppContext

@RunWith(RobolectricTestRunner::class)
class SdkSettingsTest {
    @get:Rule val fresh = FreshApp()

    /**
     * A getter, so each access reads the current test's application.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private fun prefs(name: String = "tt_sdk_settings") = ctx.getSharedPreferences(name, 0)
    private fun region(r: Int) = System.setProperty("sdk.region", r.toString())
    /**
     * commit writes synchronously, so the very next getter call sees the new state.
     */
    private fun privacyState(s: Int) = prefs("tt_sdk_privacy").edit().putInt("privacy_state", s).commit()

    @Before fun setUp() { SlotConfigStore.slotConfigs.clear(); SlotConfigStore.excludedSlots.clear(); region(0) }
    @After fun tearDown() { System.clearProperty("sdk.region"); System.clearProperty(SettingsFetcher.URL_PROPERTY); stopKoin() }

    @Test fun savedValuesComeBackAndAreClamped() {
        val s = SdkSettings()
        // The payload mixes valid values with out-of-range ones, such as blank_detect_rate 150 and
        // is_gdpr_user 5.
        val saved = s.saveData(JSONObject("""{"digest":{"v":1},"req_inter_min":30,"blank_detect_rate":150,"vbtt":7,
            "abtest":{"version":"v2","param":"p"},"apm_url":"http://apm","dc":"SG","is_gdpr_user":5,
            "privacy":{"fields_allowed":"[\"imei\"]"}}"""))
        // Across this test, saveData returns false for a new digest and true when the digest
        // equals the stored one. The fields are written either way.
        assertFalse(saved)
        // req_inter_min is in minutes: 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(1_800_000L, s.getSettingsRequestInterval())
        // Out-of-range rates, 150 here and -1 later, both come back as 30.
        assertEquals(30, s.blankDetectRate)
        // A second instance that calls loadLocalData sees everything the first instance persisted.
        val fresh = SdkSettings().apply { loadLocalData() }
        assertEquals(7, fresh.vbttLimit)
        assertEquals("v2", fresh.getAbTestVersion())
        assertEquals("http://apm", fresh.getApmUrl())
        assertEquals("SG", fresh.getDc())
        // is_gdpr_user 5 reads back as -1, the same as an unset value.
        assertEquals(-1, fresh.getIsGdprUser())
        assertEquals(1_800_000L, fresh.getSettingsRequestInterval())
        // fields_allowed is a JSON array inside a string, and only the names listed in it pass.
        assertTrue(fresh.isPrivacyFieldAllowed("imei"))
        assertFalse(fresh.isPrivacyFieldAllowed("mcc"))
        assertEquals("{\"v\":1}", fresh.getDigest().toString())
        // -5 minutes clamps to 600,000 ms, which is 10 minutes.
        assertTrue(fresh.saveData(JSONObject("""{"digest":{"v":1},"req_inter_min":-5,"blank_detect_rate":-1}""")))
        assertEquals(600_000L, fresh.getSettingsRequestInterval())
        assertEquals(30, fresh.blankDetectRate)
        // 1441 minutes also ends at 600,000 ms rather than at some upper bound.
        assertFalse(fresh.saveData(JSONObject("""{"digest":{"v":2},"req_inter_min":1441}""")))
        assertEquals(600_000L, fresh.getSettingsRequestInterval())
        // After a save without abtest, the property is null, whereas getAbTestVersion on an empty
        // store returns an empty string.
        assertNull(fresh.abTestVersion)
    }

    @Test fun firstLoadSchedulesTheSettingsRequest() {
        // Port 0 asks the OS for a free port, and every request gets the same fixed JSON body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/settings") { ex ->
            val body = """{"vbtt":9}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty(SettingsFetcher.URL_PROPERTY, "http://127.0.0.1:${server.address.port}/settings")
            SdkSettings().loadLocalData()
            // Runs a second of main-looper work so that anything the load posted gets started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val until = System.currentTimeMillis() + 5000
            // The fetch finishes off the main thread, so this polls every 20 ms, for up to 5 s,
            // until AppContext's settings show vbtt 9.
            while (AppContext.getSettings().vbttLimit != 9 && System.currentTimeMillis() < until) Thread.sleep(20)
            assertEquals(9, AppContext.getSettings().vbttLimit)
        } finally { server.stop(0) }
    }

    @Test fun lazyGettersReadStorageWhileUnsetAndDefault() {
        // While a value is unset, each getter reads storage again, so later prefs writes still
        // show through on the same instance.
        val s = SdkSettings()
        assertEquals(-1, s.getIsGdprUser())
        assertEquals(600_000L, s.getSettingsRequestInterval())
        assertNull(s.getDigest())
        assertEquals("", s.getApmUrl())
        assertEquals("", s.getAbTestVersion())
        assertTrue(s.isDebugUnlock)
        assertTrue(s.isGlobalRateEnabled)
        assertTrue(s.isReadVideoFromCache)
        assertFalse(s.isBothOpen)
        assertFalse(s.isLandingpageNewStyle)
        assertFalse(s.isSecEnabled)
        // Region 1 switches security on when no value is stored.
        region(1)
        assertTrue(s.isSecEnabled)
        // privacy_sec_enable 0 overrides region 1, and privacy_debug_unlock 0 turns debug unlock
        // off. The stored isGdprUser 1 does not change what this instance returns.
        prefs().edit().putInt("privacy_sec_enable", 0).putInt("isGdprUser", 1).putInt("privacy_debug_unlock", 0).commit()
        assertFalse(s.isSecEnabled)
        assertFalse(s.isDebugUnlock)
        assertEquals(-1, s.getIsGdprUser())
        prefs().edit().putFloat("global_rate", 0.5f).putInt("landingpage_new_style", 1).putLong("req_inter_min", -3).commit()
        // A new instance picks these keys up. global_rate 0.5 disables the global rate, and a
        // stored interval of -3 still clamps to 600,000 ms.
        val t = SdkSettings()
        assertFalse(t.isGlobalRateEnabled)
        assertTrue(t.isLandingpageNewStyle)
        assertEquals(600_000L, t.getSettingsRequestInterval())
    }

    @Test fun slotConfigsPrivacyAndLanguage() {
        val s = SdkSettings()
        // The two saves merge in memory, so slot 7 still answers after slot 8's save. The config
        // file, however, holds only the latest list.
        s.saveData(JSONObject("""{"ad_slot_conf_list":[{"slot_id":"7","ad_type":3,"privacy_level":2,"cache_limit":9,"tpl_ids":["a"]}]}"""))
        s.saveData(JSONObject("""{"ad_slot_conf_list":[{"slot_id":"8","privacy_level":3}]}"""))
        assertEquals(3, s.getSlotAdType(7))
        assertEquals(9, s.getSlotCacheLimit("7", false))
        assertTrue(s.hasTplIds("7"))
        assertTrue(SlotConfigStore.getSlotConfigFile().readText().contains("\"8\""))
        SlotConfigStore.slotConfigs.clear()
        SdkSettings().loadLocalData()
        // Reloading from the file therefore yields only slot 8.
        assertEquals(setOf("8"), SlotConfigStore.slotConfigs.keys)
        // unknown slots
        assertEquals(1, s.getSlotAdType(99))
        assertTrue(s.isSlotEnabled(99))
        assertFalse(s.hasTplIds("99"))
        assertEquals(20, s.getSlotCacheLimit("99", true))
        assertEquals(5, s.getSlotCacheLimit(null, false))
        // excludedSlots holds string ids while isSlotEnabled takes an Int, so 98 matches "98".
        SlotConfigStore.excludedSlots.add("98")
        assertFalse(s.isSlotEnabled(98))
        // privacy levels: 1 needs a grant, 2 anything but a denial, others never
        assertFalse(s.isSlotAllowedByPrivacy("99"))
        privacyState(1); assertTrue(s.isSlotAllowedByPrivacy("99"))
        // Slot 8 has level 3, which is refused even with privacy_state 1.
        assertFalse(s.isSlotAllowedByPrivacy("8"))
        s.saveData(JSONObject("""{"ad_slot_conf_list":[{"slot_id":"7","privacy_level":2}]}"""))
        // State -1 passes level 2, while state 0 does not.
        privacyState(-1); assertTrue(s.isSlotAllowedByPrivacy("7"))
        privacyState(0); assertFalse(s.isSlotAllowedByPrivacy("7"))
        // privacy fields with no server list follow the region
        assertFalse(s.isPrivacyFieldAllowed("mcc"))
        region(2); assertTrue(s.isPrivacyFieldAllowed("mnc")); assertFalse(s.isPrivacyFieldAllowed("imei"))
        region(1); assertTrue(s.isPrivacyFieldAllowed("imei"))
        // force language
        s.saveData(JSONObject("""{"app_common_config":{"force_language":"zh-Hant"}}"""))
        assertEquals(Locale("zh", "TW"), ctx.resources.configuration.locales[0])
        s.forceLanguage = "ja"
        // applyForceLanguage pushes the current forceLanguage value into the application's
        // resources.
        s.applyForceLanguage(false)
        assertEquals(Locale("ja"), ctx.resources.configuration.locales[0])
    }
}
