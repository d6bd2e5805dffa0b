/*
 * Holds the SDK's server-driven settings in memory and keeps them in one named preference store.
 * Storage is reached through SpHelper when it reports multi-process mode, and through the
 * SharedPreferences field otherwise. loadLocalData fills most fields from storage, and on the
 * first load with a network it schedules a settings request and a template sync. saveData merges a
 * server JSON response into the fields, writes them back, stores the slot config list and applies
 * any forced language. Many getters reload a single value lazily while its field still holds a
 * sentinel such as Integer.MAX_VALUE, null or an empty string. Per-slot questions go through
 * getSlotConfig, which reads the shared SlotConfigStore map.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import vendor.common.utils.CommonUtils;
import vendor.ads.sdk.base.render.dynamic.template.InitTask;
import vendor.ads.sdk.base.render.dynamic.template.TemplateCache;
import vendor.ads.sdk.base.render.dynamic.template.TemplateManager;
import vendor.ads.sdk.base.render.dynamic.template.TemplateRepository;
import vendor.ads.sdk.base.render.dynamic.model.TemplateInfo;
import vendor.ads.sdk.base.tasks.NamedTask;
import vendor.ads.sdk.base.tasks.TaskScheduler;
import vendor.ads.sdk.base.utils.Logger;
import vendor.ads.sdk.base.utils.ResourceUtils;
import vendor.ads.sdk.core.runtime.AppContext;
import vendor.ads.sdk.core.runtime.SdkCore;
import vendor.ads.sdk.core.runtime.ThreadUtils;
import vendor.ads.sdk.core.utils.PrefsManager;
import vendor.ads.sdk.core.utils.RegionUtils;
import vendor.ads.sdk.core.utils.SpHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkSettings implements AppSettings {
    /**
     * Preference file name used by both storage paths; saveAdSlotToLocal opens the same name as a
     * literal through PrefsManager.
     */
    private static final String SP_NAME = "tt_sdk_settings";
    /**
     * The value stored under this key is in milliseconds, because saveData multiplies the server's
     * duration by 1000 before writing it.
     */
    private static final String KEY_FEQ_DURATION = "duration";
    private static final String KEY_FEQ_MAX = "max";
    private static final String KEY_DATA_TIME = "data_time";
    private static final String KEY_DIGEST = "digest";
    /**
     * The value stored here is already in milliseconds: saveData multiplies the server minutes by
     * 60000 and clamps the result before it writes.
     */
    private static final String KEY_REQ_INTERVAL = "req_inter_min";
    private static final String KEY_VBTT = "vbtt";
    private static final String KEY_AB_TEST_VERSION = "ab_test_version";
    private static final String KEY_AB_TEST_PARAM = "ab_test_param";
    private static final String KEY_TEMPLATE_IDS = "template_ids";
    private static final String KEY_READ_VIDEO_CACHE = "read_video_from_cache";
    private static final String KEY_PYLOAD_H5 = "pyload_h5";
    /**
     * The value stored under this key comes from the server field pure_pyload_h5, not from a field
     * with this name.
     */
    private static final String KEY_PURE_PYLOAD_H5_URL = "playableLoadH5Url";
    private static final String KEY_IF_BOTH_OPEN = "if_both_open";
    private static final String KEY_SUPPORT_TNC = "support_tnc";
    private static final String KEY_TPL_INFOS = "tpl_infos";
    private static final String KEY_INSERT_JS_CONFIG = "insert_js_config";
    private static final String KEY_MAX_TPL_CNT = "max_tpl_cnts";
    private static final String KEY_FETCH_TPL_TIMEOUT = "fetch_tpl_timeout_ctrl";
    private static final String KEY_DISABLE_ROTATE_BANNER_ON_DISLIKE = "disable_rotate_banner_on_dislike";
    private static final String KEY_ADS_URL = "ads_url";
    private static final String KEY_APP_LOG_URL = "app_log_url";
    private static final String KEY_APM_URL = "apm_url";
    private static final String KEY_COPPA = "coppa";
    /**
     * The server sends this value as privacy_url; it is stored under policy_url and held in
     * policyUrl.
     */
    private static final String KEY_POLICY_URL = "policy_url";
    private static final String KEY_CONSENT_URL = "consent_url";
    private static final String KEY_DC = "dc";
    private static final String KEY_FORCE_LANGUAGE = "force_language";
    private static final String KEY_IVRV_DOWNWARD = "ivrv_downward";
    private static final String KEY_IS_GDPR_USER = "isGdprUser";
    private static final String KEY_DYN_DRAW_ENGINE_URL = "dyn_draw_engine_url";
    /**
     * Assigned once in the static block from the region. It is the fallback engine URL when
     * storage or the server response has no value.
     */
    public static final String defaultDynDrawEngineUrl;
    private static final String KEY_PRIVACY_AD_ENABLE = "privacy_ad_enable";
    private static final String KEY_PRIVACY_PERSONALIZED_AD = "privacy_personalized_ad";
    private static final String KEY_PRIVACY_SLADAR_ENABLE = "privacy_sladar_enable";
    private static final String KEY_PRIVACY_APP_LOG_ENABLE = "privacy_app_log_enable";
    private static final String KEY_PRIVACY_SEC_ENABLE = "privacy_sec_enable";
    private static final String KEY_PRIVACY_DEBUG_UNLOCK = "privacy_debug_unlock";
    private static final String KEY_PRIVACY_FIELDS_ALLOWED = "privacy_fields_allowed";
    /**
     * Reference sentinel: getDigest compares digest to this object with ==, so a parsed empty JSON
     * object from storage is not mistaken for "not loaded".
     */
    public static final JSONObject emptyDigest = new JSONObject();
    private static final String KEY_WEBVIEW_CACHE_COUNT = "webview_cache_count";
    public static String cachedValue = null;
    private static final String KEY_GLOBAL_RATE = "global_rate";
    private static final String KEY_LP_NEW_STYLE = "landingpage_new_style";
    private static final String KEY_BLANK_DETECT_RATE = "blank_detect_rate";
    private static final String KEY_VIDEO_CACHE_CONFIG = "video_cache_config";
    public static String gdprConsentKey = "IABTCF_TCString";
    /**
     * skipText, submitText and feedbackText are first filled in the static block and are refreshed
     * by applyForceLanguage after it changes the locale.
     */
    public static String skipText;
    public static String submitText;
    public static String feedbackText;
    /**
     * Language codes accepted as a forced language. saveData persists forceLanguage only when it
     * is in this list, and applyForceLanguage rereads storage when it is not.
     */
    public static ArrayList<String> supportedLanguages;

    static {
        // Regions 1 and 2 get one default engine package URL and every other region gets the
        // other. This runs before any settings are loaded, so it cannot depend on stored values.
        int region = RegionUtils.getRegion();
        defaultDynDrawEngineUrl = region != 1 && region != 2 ? "https://static-cdn.example/obj/ad-pattern-va/renderer/package_va.json" : "https://static-cdn.example/obj/ad-pattern-sg/renderer/package_sg.json";
        // supportedLanguages is assigned before the three text lookups, so a throw from any of
        // them leaves only the texts unset.
        try {
            // "zh-Hant" is the only entry with a script suffix; applyForceLanguage maps it to
            // language "zh" with country "tw" instead of passing it through.
            String[] langs = new String[]{"ja", "en", "ko", "zh", "th", "vi", "id", "ru", "ar", "fr", "de", "it", "es", "hi", "pt", "zh-Hant"};
            supportedLanguages = new ArrayList<>(Arrays.asList(langs));
            // These lookups need AppContext.getContext() to be ready when the class loads. If one
            // throws, the catch below leaves the remaining texts null until applyForceLanguage
            // sets them.
            skipText = ResourceUtils.getString(AppContext.getContext(), "tt_txt_skip");
            submitText = ResourceUtils.getString(AppContext.getContext(), "tt_feedback_submit_text");
            // The feedback text is the thank-you string and the experience string joined by a
            // newline character.
            feedbackText = ResourceUtils.getString(AppContext.getContext(), "tt_feedback_thank_text") + '\n' + ResourceUtils.getString(AppContext.getContext(), "tt_feedback_experience_text");
        } catch (Throwable e) {
        }

    }

    /**
     * Shared task that resets TemplateManager so template initialisation can run again from the
     * start.
     */
    public static final NamedTask templateReInitTask = new NamedTask("TemplateReInitTask") {
        @Override
        public void run() {
            // The flags are cleared before the cache and before the new InitTask is queued, so the
            // new init does not see the manager as already initialized or as still initializing.
            TemplateManager tm = TemplateManager.getInstance();
            tm.reinitPending.set(true);
            tm.initialized = false;
            tm.initializing.set(false);
            TemplateManager.getInstance().reinitPending.set(false);
            // Clearing the cache before queuing the init means the reinitialised manager starts
            // from an empty template cache.
            TemplateCache.clear();
            TaskScheduler.post(new InitTask(TemplateManager.getInstance(), "init"), 10);
        }
    };

    /**
     * Starts as the emptyDigest sentinel; getDigest replaces it with the stored digest or with
     * null, and saveData replaces it with the server's digest, which may be null.
     */
    public JSONObject digest = emptyDigest;
    /**
     * Integer.MAX_VALUE, held here as a long, marks the field as not yet loaded. Lazy getters such
     * as getSettingsRequestInterval read storage only while the field still holds it.
     */
    public long dataTime = 2147483647L;
    public long settingsRequestInterval = 2147483647L;
    /**
     * The int fields set to Integer.MAX_VALUE use it as a "not loaded" marker. For the privacy
     * fields and disableRotateBannerOnDislike it is also the stored default, so it can persist as
     * a real value.
     */
    public int ifBothOpen = Integer.MAX_VALUE;
    public int supportTnc = Integer.MAX_VALUE;
    public long feqDuration = 2147483647L;
    public int feqMax = Integer.MAX_VALUE;
    public int vbttLimit = Integer.MAX_VALUE;
    /**
     * abTestVersion and abTestParam use null as the not-loaded marker. saveData also resets them
     * to null when the response has no abtest object.
     */
    public String abTestVersion;
    public String abTestParam;
    public String templateIds;
    public String pyloadH5Url;
    public String playableLoadH5Url;
    public String tplInfos;
    public String insertJsConfig;
    public int webviewCacheCount = Integer.MAX_VALUE;

    public String appLogUrl;
    public String adsUrl;
    public int coppa = Integer.MAX_VALUE;
    /**
     * An empty string makes getPolicyUrl reread storage on each call until a non-empty URL is
     * found.
     */
    public String policyUrl = "";
    /**
     * This default matches the storage default in loadLocalData, so the consent URL is never empty
     * unless the server sends an empty one.
     */
    public String consentUrl = "https://static-consent.example/obj/platform-i18n/platform_gdpr_en.html";
    public int isGdprUser = Integer.MAX_VALUE;
    /**
     * When null, the value comes from loadLocalData or saveData, which fall back to
     * defaultDynDrawEngineUrl when nothing is stored.
     */
    public String dynDrawEngineUrl = null;
    /**
     * getDc rereads storage while this is null or empty.
     */
    public String dc = null;
    public int ivrvDownward = 0;
    /**
     * Set true at the very end of saveData, after the writes and after the forced language has
     * been applied.
     */
    public boolean settingsSaved = false;
    public String forceLanguage = "";
    public int fetchTplTimeout = Integer.MAX_VALUE;
    public int maxTplCount = Integer.MAX_VALUE;

    public int privacyAdEnable = Integer.MAX_VALUE;
    public int privacyPersonalizedAd = Integer.MAX_VALUE;
    public int privacySladarEnable = Integer.MAX_VALUE;
    public int privacyAppLogEnable = Integer.MAX_VALUE;
    public int privacySecEnable = Integer.MAX_VALUE;
    public int privacyDebugUnlock = Integer.MAX_VALUE;
    /**
     * Synchronized set of allowed privacy field names. When it is empty, isPrivacyFieldAllowed
     * falls back to region rules instead of denying everything.
     */
    public final Set<String> privacyFieldsAllowed = Collections.synchronizedSet(new HashSet<>());
    public String apmUrl;
    /**
     * Volatile so that other threads see it. loadLocalData sets it at its start, so only the first
     * call schedules the network refresh.
     */
    public volatile boolean loaded = false;
    public int readVideoFromCache = Integer.MAX_VALUE;
    /**
     * Float form of Integer.MAX_VALUE (2147483647 rounds to 2.14748365E9), used as the not-loaded
     * marker like the int fields. A real rate never equals it.
     */
    public float globalRate = 2.14748365E9F;
    public int disableRotateBannerOnDislike = Integer.MAX_VALUE;
    public int landingpageNewStyle = Integer.MAX_VALUE;
    /**
     * Kept in the range 0 to 100 by saveData; values outside that range fall back to 30.
     */
    public int blankDetectRate = 30;

    public JSONObject videoCacheConfig = null;
    /**
     * Opened when the instance is built. loadLocalData reopens it in the single-process path, and
     * the multi-process path does not use it.
     */
    public SharedPreferences prefs = AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);

    /**
     * Returns the cached APM URL, reading it from storage only when the field is empty. Because
     * the storage default is also "", a missing value causes a reread on every call.
     */
    public String getApmUrl() {
        if (TextUtils.isEmpty(this.apmUrl)) {
            if (SpHelper.isMultiProcess()) {
                this.apmUrl = SpHelper.getString(SP_NAME, KEY_APM_URL, "");
            } else {
                this.apmUrl = this.prefs.getString(KEY_APM_URL, "");
            }
        }
        return this.apmUrl;
    }

    /**
     * Same lazy pattern as getApmUrl: an empty policy URL triggers a storage read on each call
     * until a non-empty value is stored.
     */
    public String getPolicyUrl() {
        if (TextUtils.isEmpty(this.policyUrl)) {
            if (SpHelper.isMultiProcess()) {
                this.policyUrl = SpHelper.getString(SP_NAME, KEY_POLICY_URL, "");
            } else {
                this.policyUrl = this.prefs.getString(KEY_POLICY_URL, "");
            }
        }
        return this.policyUrl;
    }

    /**
     * Lazily loads the data-centre code. The multi-process path defaults to null and the
     * single-process path to "", and either one leaves the field empty, so the next call reads
     * storage again.
     */
    public String getDc() {
        if (TextUtils.isEmpty(this.dc)) {
            if (SpHelper.isMultiProcess()) {
                this.dc = SpHelper.getString(SP_NAME, KEY_DC, null);
            } else {
                this.dc = this.prefs.getString(KEY_DC, "");
            }
        }

        return this.dc;
    }

    /**
     * Returns -1, 0 or 1 once loaded; -1 is the storage default when no value was saved. saveData
     * normalises any other server value to -1 before it stores it.
     */
    public int getIsGdprUser() {
        if (this.isGdprUser == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                this.isGdprUser = SpHelper.getInt(SP_NAME, KEY_IS_GDPR_USER, -1);
            } else {
                this.isGdprUser = this.prefs.getInt(KEY_IS_GDPR_USER, -1);
            }
        }

        return this.isGdprUser;
    }

    /**
     * Loads privacySecEnable lazily while it is unset. The stored default is Integer.MAX_VALUE
     * itself, so an absent key keeps the field unset and is reread on later calls.
     */
    public boolean isSecEnabled() {
        if (this.privacySecEnable == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                this.privacySecEnable = SpHelper.getInt(SP_NAME, KEY_PRIVACY_SEC_ENABLE, Integer.MAX_VALUE);
            } else {
                this.privacySecEnable = this.prefs.getInt(KEY_PRIVACY_SEC_ENABLE, Integer.MAX_VALUE);
            }
        }

        // A "VA" data-centre code, compared without case, or region 3 disables this outright,
        // whatever value the server sent.
        if (!"VA".equalsIgnoreCase(this.getDc()) && RegionUtils.getRegion() != 3) {
            // Outside those cases, an explicit 1 or 0 decides. Any other value, including the
            // unset marker, falls back to the region: for example, with region 2 and no stored
            // value the method returns true.
            if (this.privacySecEnable == 1) {
                return true;
            } else if (this.privacySecEnable == 0) {
                return false;
            } else {
                int region = RegionUtils.getRegion();
                return region == 1 || region == 2 || region == 3;
            }
        } else {
            return false;
        }
    }

    /**
     * Loads the debug-unlock flag lazily with the same unset marker as its storage default.
     */
    public boolean isDebugUnlock() {
        if (this.privacyDebugUnlock == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                this.privacyDebugUnlock = SpHelper.getInt(SP_NAME, KEY_PRIVACY_DEBUG_UNLOCK, Integer.MAX_VALUE);
            } else {
                this.privacyDebugUnlock = this.prefs.getInt(KEY_PRIVACY_DEBUG_UNLOCK, Integer.MAX_VALUE);
            }
        }

        // Only an explicit 0 locks. The unset marker and any non-zero value both count as
        // unlocked.
        return this.privacyDebugUnlock != 0;
    }

    /**
     * Loads the global log rate lazily; a missing key reads as 1.0.
     */
    public boolean isGlobalRateEnabled() {
        if (this.globalRate == 2.14748365E9F) {
            if (SpHelper.isMultiProcess()) {
                this.globalRate = SpHelper.getFloat(SP_NAME, KEY_GLOBAL_RATE, 1.0F);
            } else {
                this.globalRate = this.prefs.getFloat(KEY_GLOBAL_RATE, 1.0F);
            }
        }
        // Exact float comparison: only a rate of exactly 1.0 counts as enabled, so a server rate
        // of 0.5 returns false.
        return globalRate == 1.0F;
    }

    /**
     * Lazily loads the flag with a storage default of 1, so the flag counts as on when nothing was
     * ever saved.
     */
    public boolean isReadVideoFromCache() {
        if (readVideoFromCache == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                readVideoFromCache = SpHelper.getInt(SP_NAME, KEY_READ_VIDEO_CACHE, 1);
            } else {
                readVideoFromCache = prefs.getInt(KEY_READ_VIDEO_CACHE, 1);
            }
        }

        return this.readVideoFromCache == 1;
    }

    /**
     * Returns the interval between settings requests in milliseconds, loading it lazily with a
     * default of 10 minutes (600000 ms).
     */
    @Override
    public long getSettingsRequestInterval() {
        if (this.settingsRequestInterval == 2147483647L) {
            if (SpHelper.isMultiProcess()) {
                this.settingsRequestInterval = SpHelper.getLong(SP_NAME, KEY_REQ_INTERVAL, (long) 10 * 60 * 1000);
            } else {
                this.settingsRequestInterval = this.prefs.getLong(KEY_REQ_INTERVAL, (long) 10 * 60 * 1000);
            }

            // A stored value outside 0 to 86400000 ms (24 hours) is replaced by 600000 ms in
            // memory; storage keeps the out-of-range value.
            if (this.settingsRequestInterval < 0L || this.settingsRequestInterval > (long) 24 * 60 * 60 * 1000) {
                this.settingsRequestInterval = (long) 10 * 60 * 1000;
            }
        }

        return this.settingsRequestInterval;
    }

    /**
     * Returns how many ads a slot may keep cached. It is 20 when allGloballyEnabled is true and 5
     * otherwise, unless the slot's config gives its own limit.
     */
    @Override
    public int getSlotCacheLimit(String slotId, boolean allGloballyEnabled) {
        if (slotId == null) {
            return allGloballyEnabled ? 20 : 5;
        } else {
            // The lookup goes through AppContext.getSettings() rather than this instance, so it
            // reflects whichever settings object the app context holds.
            SlotConfig slotConfig = AppContext.getSettings().getSlotConfig(slotId);
            int count = slotConfig.cacheLimit;
            // -1 is the default cacheLimit that getSlotConfig gives unknown slots. For example, an
            // unknown slot with allGloballyEnabled false gets 5, while a slot configured with 8
            // gets 8.
            return count == -1 ? (allGloballyEnabled ? 20 : 5) : count;
        }
    }

    /**
     * Synchronized so that two loads do not interleave their field writes. It reads most settings
     * from storage into the fields, replacing any lazily loaded or server values held in memory.
     */
    public synchronized void loadLocalData() {
        if (SdkCore.Holder.config.isDebug()) {
            Logger.debug("SdkSettings", "loadLocalData() called");
        }

        long t1 = SystemClock.elapsedRealtime();
        // Captured before loaded is set, so only the call that flips loaded from false to true
        // counts as the first load.
        boolean isFirstLoad = !loaded;
        loaded = true;
        // Slot configs are loaded into the shared SlotConfigStore map before the other settings,
        // so slot lookups work even if a later read throws.
        SlotConfigStore.loadFromLocal();
        if (SpHelper.isMultiProcess()) {
            this.feqDuration = SpHelper.getLong(SP_NAME, KEY_FEQ_DURATION, 10000L);
            this.feqMax = SpHelper.getInt(SP_NAME, KEY_FEQ_MAX, 50);
            this.vbttLimit = SpHelper.getInt(SP_NAME, KEY_VBTT, 5);
            this.templateIds = SpHelper.getString(SP_NAME, KEY_TEMPLATE_IDS, null);
            this.abTestVersion = SpHelper.getString(SP_NAME, KEY_AB_TEST_VERSION, null);
            this.abTestParam = SpHelper.getString(SP_NAME, KEY_AB_TEST_PARAM, null);
            this.pyloadH5Url = SpHelper.getString(SP_NAME, KEY_PYLOAD_H5, null);
            this.playableLoadH5Url = SpHelper.getString(SP_NAME, KEY_PURE_PYLOAD_H5_URL, null);
            this.ifBothOpen = SpHelper.getInt(SP_NAME, KEY_IF_BOTH_OPEN, 0);
            this.supportTnc = SpHelper.getInt(SP_NAME, KEY_SUPPORT_TNC, 1);
            this.forceLanguage = SpHelper.getString(SP_NAME, KEY_FORCE_LANGUAGE, "");
            this.fetchTplTimeout = SpHelper.getInt(SP_NAME, KEY_FETCH_TPL_TIMEOUT, 3000);
            this.disableRotateBannerOnDislike = SpHelper.getInt(SP_NAME, KEY_DISABLE_ROTATE_BANNER_ON_DISLIKE, Integer.MAX_VALUE);
            this.maxTplCount = SpHelper.getInt(SP_NAME, KEY_MAX_TPL_CNT, 100);
            this.tplInfos = SpHelper.getString(SP_NAME, KEY_TPL_INFOS, null);
            this.insertJsConfig = SpHelper.getString(SP_NAME, KEY_INSERT_JS_CONFIG, null);
            this.adsUrl = SpHelper.getString(SP_NAME, KEY_ADS_URL, "");
            this.appLogUrl = SpHelper.getString(SP_NAME, KEY_APP_LOG_URL, "");
            this.apmUrl = SpHelper.getString(SP_NAME, KEY_APM_URL, "");
            // -99 is the default for a missing COPPA value. The value is pushed into the SDK
            // config right away so that later requests see it.
            this.coppa = SpHelper.getInt(SP_NAME, KEY_COPPA, -99);
            SdkCore.Holder.config.setCoppa(this.coppa);
            this.policyUrl = SpHelper.getString(SP_NAME, KEY_POLICY_URL, "");
            this.consentUrl = SpHelper.getString(SP_NAME, KEY_CONSENT_URL, "https://static-consent.example/obj/platform-i18n/platform_gdpr_en.html");
            this.ivrvDownward = SpHelper.getInt(SP_NAME, KEY_IVRV_DOWNWARD, 0);
            this.isGdprUser = SpHelper.getInt(SP_NAME, KEY_IS_GDPR_USER, -1);
            this.dynDrawEngineUrl = SpHelper.getString(SP_NAME, KEY_DYN_DRAW_ENGINE_URL, defaultDynDrawEngineUrl);
            // In this branch the data-centre default is null, while the single-process branch
            // below uses "".
            this.dc = SpHelper.getString(SP_NAME, KEY_DC, null);
            this.privacyAdEnable = SpHelper.getInt(SP_NAME, KEY_PRIVACY_AD_ENABLE, Integer.MAX_VALUE);
            this.privacyPersonalizedAd = SpHelper.getInt(SP_NAME, KEY_PRIVACY_PERSONALIZED_AD, Integer.MAX_VALUE);
            this.privacySladarEnable = SpHelper.getInt(SP_NAME, KEY_PRIVACY_SLADAR_ENABLE, Integer.MAX_VALUE);
            this.privacyAppLogEnable = SpHelper.getInt(SP_NAME, KEY_PRIVACY_APP_LOG_ENABLE, Integer.MAX_VALUE);
            this.privacySecEnable = SpHelper.getInt(SP_NAME, KEY_PRIVACY_SEC_ENABLE, Integer.MAX_VALUE);
            this.privacyDebugUnlock = SpHelper.getInt(SP_NAME, KEY_PRIVACY_DEBUG_UNLOCK, Integer.MAX_VALUE);
            String privacyFieldString = SpHelper.getString(SP_NAME, KEY_PRIVACY_FIELDS_ALLOWED, null);
            this.webviewCacheCount = SpHelper.getInt(SP_NAME, KEY_WEBVIEW_CACHE_COUNT, 20);
            this.globalRate = SpHelper.getFloat(SP_NAME, KEY_GLOBAL_RATE, 1.0F);
            this.landingpageNewStyle = SpHelper.getInt(SP_NAME, KEY_LP_NEW_STYLE, Integer.MAX_VALUE);
            // The stored privacy field list is a JSON array string. The set is cleared only after
            // the string parses as an array, so malformed JSON keeps the previous set.
            if (!TextUtils.isEmpty(privacyFieldString)) {
                try {
                    JSONArray array = new JSONArray(privacyFieldString);
                    int len = array.length();
                    this.privacyFieldsAllowed.clear();

                    for(int i = 0; i < len; ++i) {
                        this.privacyFieldsAllowed.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.readVideoFromCache = SpHelper.getInt(SP_NAME, KEY_READ_VIDEO_CACHE, 1);
            this.blankDetectRate = SpHelper.getInt(SP_NAME, KEY_BLANK_DETECT_RATE, 30);
            String videoCacheConfigString = SpHelper.getString(SP_NAME, KEY_VIDEO_CACHE_CONFIG, "");
            // A missing or empty stored config leaves videoCacheConfig unchanged, and so does
            // malformed JSON, which is only logged.
            if (!TextUtils.isEmpty(videoCacheConfigString)) {
                try {
                    this.videoCacheConfig = new JSONObject(videoCacheConfigString);
                } catch (JSONException e) {
                    Log.e("SdkSettings", "loadData: ", e);
                }
            }
        } else {
            // The preferences are reopened here so this path reads through a fresh
            // SharedPreferences handle for the same file and mode.
            this.prefs = AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            this.feqDuration = this.prefs.getLong(KEY_FEQ_DURATION, 10000L);
            this.feqMax = this.prefs.getInt(KEY_FEQ_MAX, 50);
            // This path defaults the A/B strings to "", while the multi-process path uses null;
            // with "", getAbTestVersion and getAbTestParam will not reread storage later.
            this.abTestVersion = this.prefs.getString(KEY_AB_TEST_VERSION, "");
            this.abTestParam = this.prefs.getString(KEY_AB_TEST_PARAM, "");
            this.vbttLimit = this.prefs.getInt(KEY_VBTT, 5);
            this.templateIds = this.prefs.getString(KEY_TEMPLATE_IDS, null);
            this.pyloadH5Url = this.prefs.getString(KEY_PYLOAD_H5, null);
            this.playableLoadH5Url = this.prefs.getString(KEY_PURE_PYLOAD_H5_URL, null);
            this.ifBothOpen = this.prefs.getInt(KEY_IF_BOTH_OPEN, 0);
            this.supportTnc = this.prefs.getInt(KEY_SUPPORT_TNC, 1);
            this.tplInfos = this.prefs.getString(KEY_TPL_INFOS, null);
            this.insertJsConfig = this.prefs.getString(KEY_INSERT_JS_CONFIG, null);
            this.forceLanguage = this.prefs.getString(KEY_FORCE_LANGUAGE, "");
            this.fetchTplTimeout = this.prefs.getInt(KEY_FETCH_TPL_TIMEOUT, 3000);
            this.disableRotateBannerOnDislike = this.prefs.getInt(KEY_DISABLE_ROTATE_BANNER_ON_DISLIKE, Integer.MAX_VALUE);
            this.maxTplCount = this.prefs.getInt(KEY_MAX_TPL_CNT, 100);
            this.adsUrl = this.prefs.getString(KEY_ADS_URL, "");
            this.appLogUrl = this.prefs.getString(KEY_APP_LOG_URL, "");
            this.apmUrl = this.prefs.getString(KEY_APM_URL, "");
            this.coppa = this.prefs.getInt(KEY_COPPA, -99);
            SdkCore.Holder.config.setCoppa(this.coppa);
            this.policyUrl = this.prefs.getString(KEY_POLICY_URL, "");
            this.consentUrl = this.prefs.getString(KEY_CONSENT_URL, "https://static-consent.example/obj/platform-i18n/platform_gdpr_en.html");
            this.ivrvDownward = this.prefs.getInt(KEY_IVRV_DOWNWARD, 0);
            this.dynDrawEngineUrl = this.prefs.getString(KEY_DYN_DRAW_ENGINE_URL, defaultDynDrawEngineUrl);
            // This path's data-centre default is "", unlike the null default of the multi-process
            // branch.
            this.dc = this.prefs.getString(KEY_DC, "");
            this.isGdprUser = this.prefs.getInt(KEY_IS_GDPR_USER, -1);
            this.privacyAdEnable = this.prefs.getInt(KEY_PRIVACY_AD_ENABLE, Integer.MAX_VALUE);
            this.privacyPersonalizedAd = this.prefs.getInt(KEY_PRIVACY_PERSONALIZED_AD, Integer.MAX_VALUE);
            this.privacySladarEnable = this.prefs.getInt(KEY_PRIVACY_SLADAR_ENABLE, Integer.MAX_VALUE);
            this.privacyAppLogEnable = this.prefs.getInt(KEY_PRIVACY_APP_LOG_ENABLE, Integer.MAX_VALUE);
            this.privacySecEnable = this.prefs.getInt(KEY_PRIVACY_SEC_ENABLE, Integer.MAX_VALUE);
            this.privacyDebugUnlock = this.prefs.getInt(KEY_PRIVACY_DEBUG_UNLOCK, Integer.MAX_VALUE);
            this.globalRate = this.prefs.getFloat(KEY_GLOBAL_RATE, 1.0F);
            this.landingpageNewStyle = this.prefs.getInt(KEY_LP_NEW_STYLE, Integer.MAX_VALUE);
            String privacyFieldString = this.prefs.getString(KEY_PRIVACY_FIELDS_ALLOWED, null);
            // Same parsing rule as the multi-process branch: the set is replaced only when the
            // stored string parses as a JSON array.
            if (!TextUtils.isEmpty(privacyFieldString)) {
                try {
                    JSONArray array = new JSONArray(privacyFieldString);
                    int len = array.length();
                    this.privacyFieldsAllowed.clear();

                    for(int i = 0; i < len; ++i) {
                        this.privacyFieldsAllowed.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.readVideoFromCache = this.prefs.getInt(KEY_READ_VIDEO_CACHE, 1);
            this.webviewCacheCount = this.prefs.getInt(KEY_WEBVIEW_CACHE_COUNT, 20);
            this.blankDetectRate = this.prefs.getInt(KEY_BLANK_DETECT_RATE, 30);
            String videoCacheConfigString = this.prefs.getString(KEY_VIDEO_CACHE_CONFIG, "");
            if (!TextUtils.isEmpty(videoCacheConfigString)) {
                try {
                    this.videoCacheConfig = new JSONObject(videoCacheConfigString);
                } catch (JSONException e) {
                    Log.e("SdkSettings", "loadData: ", e);
                }
            }
        }

        // The elapsed time is measured with SystemClock.elapsedRealtime, which is unaffected by
        // wall-clock changes.
        long t2 = SystemClock.elapsedRealtime();
        Logger.timing("SdkSettings", "loadData: finished, used", t2 - t1, "ms");
        // The refresh is scheduled only on the first load and only when a network is connected.
        // Later loads, or a first load while offline, do not trigger it here.
        if (isFirstLoad && CommonUtils.isNetworkConnected(AppContext.getContext())) {
            // Posted to the main handler with a 1000 ms delay, so the settings request and the
            // template sync start after this method has returned and released its lock.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsFetcher.getInstance().requestSettings(1, false);
                    SettingsFetcher.getInstance().syncTemplates();
                }
            }, 1000L);
        }
    }


    /**
     * Loads or keeps the forced language, switches the app locale to it, and reloads the static UI
     * texts in that locale. A null argument throws when the Boolean is unboxed.
     */
    public void applyForceLanguage(Boolean shouldApplyGlobal) {
        if (shouldApplyGlobal) {
            // With shouldApplyGlobal true, an empty or unsupported forceLanguage is replaced by
            // the stored value. For example, a server value "xx" not in supportedLanguages is
            // never stored by saveData, so this step swaps it for the previously stored language
            // or "".
            if (TextUtils.isEmpty(this.forceLanguage) || !supportedLanguages.contains(this.forceLanguage)) {
                if (SpHelper.isMultiProcess()) {
                    this.forceLanguage = SpHelper.getString(SP_NAME, KEY_FORCE_LANGUAGE, "");
                } else {
                    this.forceLanguage = this.prefs.getString(KEY_FORCE_LANGUAGE, "");
                }
            }
        }

        // An empty language leaves the locale and the texts untouched.
        if (!TextUtils.isEmpty(this.forceLanguage)) {
            // "zh-Hant" is mapped to language "zh" with country "tw", because it is not a plain
            // language code. Every other code is passed as the language with no country.
            if (this.forceLanguage.equals("zh-Hant")) {
                CommonUtils.setLocale(AppContext.getContext(), "zh", "tw");
            } else {
                CommonUtils.setLocale(AppContext.getContext(), this.forceLanguage, null);
            }

            // The texts are reread after setLocale so that they come from the newly applied
            // locale. A failure is logged and leaves any texts already set in place.
            try {
                skipText = ResourceUtils.getString(AppContext.getContext(), "tt_txt_skip");
                submitText = ResourceUtils.getString(AppContext.getContext(), "tt_feedback_submit_text");
                feedbackText = ResourceUtils.getString(AppContext.getContext(), "tt_feedback_thank_text") + '\n' + ResourceUtils.getString(AppContext.getContext(), "tt_feedback_experience_text");
            } catch (Throwable e) {
                Logger.error("SdkSettings", "", e);
            }
        }

    }

    /**
     * A slot counts as enabled only when its config has enabled == 1. Unknown slots get 1 from
     * getSlotConfig unless they are in SlotConfigStore.excludedSlots.
     */
    @Override
    public boolean isSlotEnabled(int slot) {
        return this.getSlotConfig(String.valueOf(slot)).enabled == 1;
    }

    /**
     * Merges a server settings response into the fields, writes everything to storage and applies
     * the forced language. It returns true only when the new digest and the previous one are both
     * non-null and have equal JSON strings.
     */
    public boolean saveData(JSONObject jo) {
        JSONObject digest = jo.optJSONObject("digest");
        // This comparison must happen before the field is overwritten. A response without a digest
        // object sets the field to null and returns false.
        boolean sameDigest = digest != null && this.digest != null && digest.toString().equals(this.digest.toString());
        this.digest = digest;
        // A response without data_time sets dataTime to 0, because optLong returns 0 for a missing
        // key.
        this.dataTime = jo.optLong("data_time");
        if (jo.has("req_inter_min")) {
            // The server sends minutes and the field holds milliseconds. For example, 30 becomes
            // 1800000 ms, while 2000 gives 120000000 ms, which is over 86400000, so it resets to
            // 600000.
            this.settingsRequestInterval = jo.optLong("req_inter_min", 10L) * 60L * 1000L;
            if (this.settingsRequestInterval < 0L || this.settingsRequestInterval > (long) 24 * 60 * 60 * 1000) {
                this.settingsRequestInterval = (long) 10 * 60 * 1000;
            }
        }

        if (SdkCore.Holder.config.isDebug()) {
            Logger.debug("SdkSettings", "saveData: mDigest=" + this.digest);
            Logger.debug("SdkSettings", "saveData: mDataTime=" + this.dataTime);
            Logger.debug("SdkSettings", "saveData: mSettingsRequestInterval=" + this.settingsRequestInterval);
        }

        // Most blocks below change a field only when its key is present, so a partial response
        // keeps earlier values for the missing keys.
        if (jo.has("lp_new_style")) {
            this.landingpageNewStyle = jo.optInt("lp_new_style", Integer.MAX_VALUE);
        }

        if (jo.has("blank_detect_rate")) {
            this.blankDetectRate = jo.optInt("blank_detect_rate", 30);
            // The rate must be from 0 to 100; for example, 150 or -5 resets to 30.
            if (this.blankDetectRate < 0 || this.blankDetectRate > 100) {
                this.blankDetectRate = 30;
            }
        }

        JSONObject feqPolicy = jo.optJSONObject("feq_policy");
        if (feqPolicy != null) {
            if (feqPolicy.has("duration")) {
                // The server's duration is in seconds; for example, 10 becomes 10000 ms.
                this.feqDuration = feqPolicy.optLong("duration") * 1000L;
            }

            if (feqPolicy.has("max")) {
                this.feqMax = feqPolicy.optInt("max");
            }
        }

        if (jo.has("vbtt")) {
            this.vbttLimit = jo.optInt("vbtt", 5);
        }

        // A present abtest object updates only the keys it contains. An absent object clears both
        // A/B values in memory and removes them from storage.
        JSONObject abtest = jo.optJSONObject("abtest");
        if (abtest != null) {
            if (abtest.has("version")) {
                this.abTestVersion = abtest.optString("version");
            }

            if (abtest.has("param")) {
                this.abTestParam = abtest.optString("param");
            }
        } else {
            this.abTestParam = null;
            this.abTestVersion = null;
            if (SpHelper.isMultiProcess()) {
                SpHelper.remove(SP_NAME, KEY_AB_TEST_VERSION);
                SpHelper.remove(SP_NAME, KEY_AB_TEST_PARAM);
            } else {
                this.prefs.edit().remove(KEY_AB_TEST_VERSION).remove(KEY_AB_TEST_PARAM).apply();
            }
        }

        JSONObject logRateConf = jo.optJSONObject("log_rate_conf");
        if (logRateConf != null && logRateConf.has("global_rate")) {
            // The rate is read only from inside log_rate_conf and is narrowed from double to
            // float, which isEnabled-style checks then compare exactly with 1.0.
            this.globalRate = (float) logRateConf.optDouble("global_rate", 1.0D);
        }

        if (jo.has("pyload_h5")) {
            this.pyloadH5Url = jo.optString("pyload_h5");
        }

        if (jo.has("pure_pyload_h5")) {
            this.playableLoadH5Url = jo.optString("pure_pyload_h5");
        }

        if (jo.has("ads_url")) {
            this.adsUrl = jo.optString("ads_url");
        }

        if (jo.has("app_log_url")) {
            this.appLogUrl = jo.optString("app_log_url");
        }

        if (jo.has("apm_url")) {
            this.apmUrl = jo.optString("apm_url");
        }

        // A present COPPA value is pushed into the SDK config at once, before the storage write
        // below.
        if (jo.has("coppa")) {
            this.coppa = jo.optInt("coppa", -99);
            SdkCore.Holder.config.setCoppa(this.coppa);
        }

        if (jo.has("privacy_url")) {
            this.policyUrl = jo.optString("privacy_url");
        }

        if (jo.has("consent_url")) {
            this.consentUrl = jo.optString("consent_url");
        }

        if (jo.has("ivrv_downward")) {
            this.ivrvDownward = jo.optInt("ivrv_downward", 0);
        }

        if (jo.has("dc")) {
            this.dc = jo.optString("dc");
        }

        // The old engine URL comes from storage, not from the field, so the change check compares
        // the server value with what was last persisted.
        String oldDynDrawEngineUrl;
        if (jo.has("dyn_draw_engine_url")) {
            if (SpHelper.isMultiProcess()) {
                oldDynDrawEngineUrl = SpHelper.getString(SP_NAME, KEY_DYN_DRAW_ENGINE_URL, defaultDynDrawEngineUrl);
            } else {
                oldDynDrawEngineUrl = this.prefs.getString(KEY_DYN_DRAW_ENGINE_URL, defaultDynDrawEngineUrl);
            }

            this.dynDrawEngineUrl = jo.optString("dyn_draw_engine_url", defaultDynDrawEngineUrl);
            Logger.info("TemplateManager", "settinng---TTDynamic.init().....oldDynDrawEngineUrl=" + oldDynDrawEngineUrl);
            Logger.info("TemplateManager", "settinng---TTDynamic.init().....newmDynDrawEngineUrl=" + this.dynDrawEngineUrl);
            // Templates are reinitialised only when both URLs are non-empty and differ.
            // ReinitTemplatesTask is posted to the main handler after 5000 ms.
            if (!TextUtils.isEmpty(oldDynDrawEngineUrl) && !TextUtils.isEmpty(this.dynDrawEngineUrl) && !this.dynDrawEngineUrl.equals(oldDynDrawEngineUrl)) {
                Logger.debug("TemplateManager", "Reinitialize the template TTDynamic.init().....");
                ThreadUtils.getMainHandler().postDelayed(new ReinitTemplatesTask(this), 5000L);
            }
        }

        if (jo.has("is_gdpr_user")) {
            // Only -1, 0 and 1 are kept; for example, a server value of 2 becomes -1, the same as
            // "unknown".
            this.isGdprUser = jo.optInt("is_gdpr_user", -1);
            if (this.isGdprUser != -1 && this.isGdprUser != 1 && this.isGdprUser != 0) {
                this.isGdprUser = -1;
            }
        }

        if (jo.has("if_both_open")) {
            this.ifBothOpen = jo.optInt("if_both_open", 0);
        }

        if (jo.has("support_tnc")) {
            this.supportTnc = jo.optInt("support_tnc", 1);
        }

        if (jo.has("insert_js_config")) {
            this.insertJsConfig = jo.optString("insert_js_config", "");
        }

        if (jo.has("max_tpl_cnts")) {
            this.maxTplCount = jo.optInt("max_tpl_cnts", 100);
        }

        // These four settings are read from the nested app_common_config object, not from the top
        // level of the response.
        JSONObject appCommonConfig = jo.optJSONObject("app_common_config");
        if (appCommonConfig != null) {
            if (appCommonConfig.has("force_language")) {
                this.forceLanguage = appCommonConfig.optString("force_language");
            }

            if (appCommonConfig.has("fetch_tpl_timeout_ctrl")) {
                this.fetchTplTimeout = appCommonConfig.optInt("fetch_tpl_timeout_ctrl", 3000);
            }

            if (appCommonConfig.has("disable_rotate_banner_on_dislike")) {
                this.disableRotateBannerOnDislike = appCommonConfig.optInt("disable_rotate_banner_on_dislike", Integer.MAX_VALUE);
            }

            if (appCommonConfig.has("webview_cache_count")) {
                this.webviewCacheCount = appCommonConfig.optInt("webview_cache_count", 20);
            }
        }

        if (jo.has("read_video_from_cache")) {
            this.readVideoFromCache = jo.optInt("read_video_from_cache", 1);
        }

        // The slot list is written to its own file and merged into memory before the privacy
        // block, even when the array is absent, in which case that method only logs.
        this.saveAdSlotToLocal(jo.optJSONArray("ad_slot_conf_list"));
        JSONObject privacy = jo.optJSONObject("privacy");
        if (privacy != null) {
            if (privacy.has("ad_enable")) {
                this.privacyAdEnable = privacy.optInt("ad_enable", Integer.MAX_VALUE);
            }

            if (privacy.has("personalized_ad")) {
                this.privacyPersonalizedAd = privacy.optInt("personalized_ad", Integer.MAX_VALUE);
            }

            if (privacy.has("sladar_enable")) {
                this.privacySladarEnable = privacy.optInt("sladar_enable", Integer.MAX_VALUE);
            }

            if (privacy.has("app_log_enable")) {
                this.privacyAppLogEnable = privacy.optInt("app_log_enable", Integer.MAX_VALUE);
            }

            if (privacy.has("sec_enable")) {
                this.privacySecEnable = privacy.optInt("sec_enable", Integer.MAX_VALUE);
            }

            if (privacy.has("debug_unlock")) {
                this.privacyDebugUnlock = privacy.optInt("debug_unlock", Integer.MAX_VALUE);
            }

            // An empty fields_allowed string clears the set. A string that does not parse as a
            // JSON array throws before the clear, so the old set stays.
            if (privacy.has("fields_allowed")) {
                String privacyFieldString = privacy.optString("fields_allowed", "");
                if (!TextUtils.isEmpty(privacyFieldString)) {
                    try {
                        JSONArray array = new JSONArray(privacyFieldString);
                        int len = array.length();
                        this.privacyFieldsAllowed.clear();

                        for(int i = 0; i < len; ++i) {
                            this.privacyFieldsAllowed.add(array.getString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.privacyFieldsAllowed.clear();
                }
            }
        }

        // A present key whose value is not a JSON object sets videoCacheConfig to null.
        if (jo.has("video_cache_config")) {
            this.videoCacheConfig = jo.optJSONObject("video_cache_config");
        }

        // The two storage paths differ for empty values: this path writes "" for the digest and
        // the privacy fields, while the single-process path removes those keys.
        if (SpHelper.isMultiProcess()) {
            SpHelper.putLong(SP_NAME, KEY_DATA_TIME, this.dataTime);
            SpHelper.putLong(SP_NAME, KEY_REQ_INTERVAL, this.settingsRequestInterval);
            if (this.digest != null) {
                SpHelper.putDigest(KEY_DIGEST, this.digest.toString());
            } else {
                SpHelper.putDigest(KEY_DIGEST, "");
            }

            SpHelper.putLong(SP_NAME, KEY_FEQ_DURATION, this.feqDuration);
            SpHelper.putInt(SP_NAME, KEY_FEQ_MAX, this.feqMax);
            SpHelper.putInt(SP_NAME, KEY_VBTT, this.vbttLimit);
            SpHelper.putInt(SP_NAME, KEY_IF_BOTH_OPEN, this.ifBothOpen);
            SpHelper.putInt(SP_NAME, KEY_SUPPORT_TNC, this.supportTnc);
            SpHelper.putString(SP_NAME, KEY_INSERT_JS_CONFIG, this.insertJsConfig);
            SpHelper.putString(SP_NAME, KEY_PYLOAD_H5, this.pyloadH5Url);
            SpHelper.putString(SP_NAME, KEY_PURE_PYLOAD_H5_URL, this.playableLoadH5Url);
            SpHelper.putInt(SP_NAME, KEY_MAX_TPL_CNT, this.maxTplCount);
            SpHelper.putInt(SP_NAME, KEY_FETCH_TPL_TIMEOUT, this.fetchTplTimeout);
            SpHelper.putInt(SP_NAME, KEY_DISABLE_ROTATE_BANNER_ON_DISLIKE, this.disableRotateBannerOnDislike);
            SpHelper.putString(SP_NAME, KEY_ADS_URL, this.adsUrl);
            SpHelper.putString(SP_NAME, KEY_APP_LOG_URL, this.appLogUrl);
            SpHelper.putString(SP_NAME, KEY_APM_URL, this.apmUrl);
            SpHelper.putInt(SP_NAME, KEY_COPPA, this.coppa);
            SpHelper.putString(SP_NAME, KEY_POLICY_URL, this.policyUrl);
            SpHelper.putString(SP_NAME, KEY_CONSENT_URL, this.consentUrl);
            SpHelper.putInt(SP_NAME, KEY_IVRV_DOWNWARD, this.ivrvDownward);
            SpHelper.putString(SP_NAME, KEY_DYN_DRAW_ENGINE_URL, this.dynDrawEngineUrl);
            SpHelper.putString(SP_NAME, KEY_DC, this.dc);
            SpHelper.putInt(SP_NAME, KEY_IS_GDPR_USER, this.isGdprUser);
            SpHelper.putInt(SP_NAME, KEY_LP_NEW_STYLE, this.landingpageNewStyle);
            // An unsupported forced language is not persisted, so the stored language stays at its
            // last supported value.
            if (!TextUtils.isEmpty(this.forceLanguage) && supportedLanguages.contains(this.forceLanguage)) {
                SpHelper.putString(SP_NAME, KEY_FORCE_LANGUAGE, this.forceLanguage);
            }

            if (this.abTestVersion != null) {
                SpHelper.putString(SP_NAME, KEY_AB_TEST_VERSION, this.abTestVersion);
            }

            if (this.abTestParam != null) {
                SpHelper.putString(SP_NAME, KEY_AB_TEST_PARAM, this.abTestParam);
            }

            // templateIds and tplInfos are never set by saveData itself; they are written back
            // only when non-empty, so stored values are not erased.
            if (!TextUtils.isEmpty(this.templateIds)) {
                SpHelper.putString(SP_NAME, KEY_TEMPLATE_IDS, this.templateIds);
            }

            if (!TextUtils.isEmpty(this.tplInfos)) {
                SpHelper.putString(SP_NAME, KEY_TPL_INFOS, this.tplInfos);
            }

            SpHelper.putInt(SP_NAME, KEY_PRIVACY_AD_ENABLE, this.privacyAdEnable);
            SpHelper.putInt(SP_NAME, KEY_PRIVACY_PERSONALIZED_AD, this.privacyPersonalizedAd);
            SpHelper.putInt(SP_NAME, KEY_PRIVACY_SLADAR_ENABLE, this.privacySladarEnable);
            SpHelper.putInt(SP_NAME, KEY_PRIVACY_APP_LOG_ENABLE, this.privacyAppLogEnable);
            SpHelper.putInt(SP_NAME, KEY_PRIVACY_SEC_ENABLE, this.privacySecEnable);
            SpHelper.putInt(SP_NAME, KEY_PRIVACY_DEBUG_UNLOCK, this.privacyDebugUnlock);
            if (this.privacyFieldsAllowed.size() > 0) {
                JSONArray array = new JSONArray();

                for (String s : this.privacyFieldsAllowed) {
                    array.put(s);
                }

                SpHelper.putString(SP_NAME, KEY_PRIVACY_FIELDS_ALLOWED, array.toString());
            } else {
                SpHelper.putString(SP_NAME, KEY_PRIVACY_FIELDS_ALLOWED, "");
            }

            SpHelper.putInt(SP_NAME, KEY_READ_VIDEO_CACHE, this.readVideoFromCache);
            SpHelper.putFloat(SP_NAME, KEY_GLOBAL_RATE, this.globalRate);
            SpHelper.putInt(SP_NAME, KEY_WEBVIEW_CACHE_COUNT, this.webviewCacheCount);
            SpHelper.putInt(SP_NAME, KEY_BLANK_DETECT_RATE, this.blankDetectRate);
            // A null video cache config leaves the stored string in place rather than clearing it.
            if (this.videoCacheConfig != null) {
                SpHelper.putString(SP_NAME, KEY_VIDEO_CACHE_CONFIG, this.videoCacheConfig.toString());
            }
        } else {
            // All changes in this path go into one editor and are written together by the commit
            // at the end.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong(KEY_DATA_TIME, this.dataTime);
            editor.putLong(KEY_REQ_INTERVAL, this.settingsRequestInterval);
            if (this.digest != null) {
                editor.putString(KEY_DIGEST, this.digest.toString());
            } else {
                editor.remove(KEY_DIGEST);
            }

            editor.putLong(KEY_FEQ_DURATION, this.feqDuration);
            editor.putInt(KEY_FEQ_MAX, this.feqMax);
            editor.putString(KEY_PYLOAD_H5, this.pyloadH5Url);
            editor.putString(KEY_INSERT_JS_CONFIG, this.insertJsConfig);
            editor.putString(KEY_PURE_PYLOAD_H5_URL, this.playableLoadH5Url);
            editor.putInt(KEY_IF_BOTH_OPEN, this.ifBothOpen);
            editor.putInt(KEY_SUPPORT_TNC, this.supportTnc);
            editor.putInt(KEY_MAX_TPL_CNT, this.maxTplCount);
            editor.putInt(KEY_FETCH_TPL_TIMEOUT, this.fetchTplTimeout);
            editor.putInt(KEY_DISABLE_ROTATE_BANNER_ON_DISLIKE, this.disableRotateBannerOnDislike);
            editor.putString(KEY_ADS_URL, this.adsUrl);
            editor.putString(KEY_APP_LOG_URL, this.appLogUrl);
            editor.putString(KEY_APM_URL, this.apmUrl);
            editor.putInt(KEY_COPPA, this.coppa);
            editor.putString(KEY_POLICY_URL, this.policyUrl);
            editor.putString(KEY_CONSENT_URL, this.consentUrl);
            editor.putInt(KEY_IVRV_DOWNWARD, this.ivrvDownward);
            editor.putString(KEY_DYN_DRAW_ENGINE_URL, this.dynDrawEngineUrl);
            editor.putString(KEY_DC, this.dc);
            editor.putInt(KEY_IS_GDPR_USER, this.isGdprUser);
            editor.putInt(KEY_LP_NEW_STYLE, this.landingpageNewStyle);
            if (!TextUtils.isEmpty(this.forceLanguage) && supportedLanguages.contains(this.forceLanguage)) {
                editor.putString(KEY_FORCE_LANGUAGE, this.forceLanguage);
            }

            if (this.abTestVersion != null) {
                editor.putString(KEY_AB_TEST_VERSION, this.abTestVersion);
            }

            if (this.abTestParam != null) {
                editor.putString(KEY_AB_TEST_PARAM, this.abTestParam);
            }

            editor.putInt(KEY_VBTT, this.vbttLimit);
            if (!TextUtils.isEmpty(this.templateIds)) {
                editor.putString(KEY_TEMPLATE_IDS, this.templateIds);
            }

            if (!TextUtils.isEmpty(this.tplInfos)) {
                editor.putString(KEY_TPL_INFOS, this.tplInfos);
            }

            editor.putInt(KEY_PRIVACY_AD_ENABLE, this.privacyAdEnable);
            editor.putInt(KEY_PRIVACY_PERSONALIZED_AD, this.privacyPersonalizedAd);
            editor.putInt(KEY_PRIVACY_SLADAR_ENABLE, this.privacySladarEnable);
            editor.putInt(KEY_PRIVACY_APP_LOG_ENABLE, this.privacyAppLogEnable);
            editor.putInt(KEY_PRIVACY_SEC_ENABLE, this.privacySecEnable);
            editor.putInt(KEY_PRIVACY_DEBUG_UNLOCK, this.privacyDebugUnlock);
            if (this.privacyFieldsAllowed.size() > 0) {
                JSONArray array = new JSONArray();

                for (String s : this.privacyFieldsAllowed) {
                    array.put(s);
                }

                editor.putString(KEY_PRIVACY_FIELDS_ALLOWED, array.toString());
            } else {
                editor.remove(KEY_PRIVACY_FIELDS_ALLOWED);
            }

            editor.putInt(KEY_READ_VIDEO_CACHE, this.readVideoFromCache);
            editor.putFloat(KEY_GLOBAL_RATE, this.globalRate);
            editor.putInt(KEY_WEBVIEW_CACHE_COUNT, this.webviewCacheCount);
            editor.putInt(KEY_BLANK_DETECT_RATE, this.blankDetectRate);
            if (this.videoCacheConfig != null) {
                editor.putString(KEY_VIDEO_CACHE_CONFIG, this.videoCacheConfig.toString());
            }

            // commit writes synchronously, so the values are on disk before applyForceLanguage
            // runs and the method returns.
            editor.commit();
        }

        // Applying the language with true makes an unsupported server language fall back to the
        // stored one before the locale changes.
        this.applyForceLanguage(true);
        settingsSaved = true;
        return sameDigest;
    }


    // Writes the slot config list to a temp file, moves it over the slot config file and merges it into memory.
    private void saveAdSlotToLocal(JSONArray adSlotListJson) {
        // The shared map is captured first; the parsed slots are merged into it at the end,
        // whether or not the file write succeeded.
        ConcurrentHashMap<String, SlotConfig> slotConfigs = SlotConfigStore.slotConfigs;
        Logger.debug("SdkSettings.AdSlot", "saveAdSlotToLocal() called with: adSlotListJson = [" + adSlotListJson + "]");
        // A null list leaves both the slot file and the in-memory map unchanged.
        if (adSlotListJson == null) {
            Logger.debug("SdkSettings.AdSlot", "saveAdSlotToLocal: adSlotListJson is NULL");
        } else {
            Logger.debug("SdkSettings.AdSlot", "saveAdSlotToLocal: adSlotListJson size is " + adSlotListJson.length());

            File target = SlotConfigStore.getSlotConfigFile();
            // The temp file sits beside the target with a ".tmp" suffix. The whole JSON is written
            // there first and then renamed over the target, so a reader does not see a partly
            // written target.
            File tmp = new File(target.getParent(), target.getName() + ".tmp");
            FileWriter writer = null;

            try {
                if (tmp.exists()) {
                    tmp.delete();
                }

                writer = new FileWriter(tmp);
                writer.write(adSlotListJson.toString());
                writer.close();
                tmp.renameTo(target);
                Logger.debug("SdkSettings.AdSlot", "saveAdSlotToLocal: save to " + target.getAbsolutePath() + ", file size " + target.length());
                // After a file write, the "ad_slot_conf" key is removed from the same preference
                // file. Any error from that removal is ignored so that it cannot undo the file
                // write.
                PrefsManager prefsManager = PrefsManager.get("tt_sdk_settings", AppContext.getContext());

                try {
                    prefsManager.prefs.edit().remove("ad_slot_conf").apply();
                } catch (Throwable ignored) {
                }
            } catch (Exception e) {
                Log.e("SdkSettings.AdSlot", "saveAdSlotToLocal: ", e);
            } finally {
                // Runs on success and failure alike. If the rename succeeded the temp file no
                // longer exists, otherwise it is removed here.
                if (tmp.exists()) {
                    tmp.delete();
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }

            }

            // putAll only adds or replaces entries, so slots missing from the new list keep their
            // old configs in memory. An empty parse result changes nothing.
            HashMap<String, SlotConfig> result = SlotConfigStore.parse(adSlotListJson);
            if (!result.isEmpty()) {
                slotConfigs.putAll(result);
            }

        }
    }

    /**
     * Slot 0 is treated as cacheable without a lookup. Other slots use the config's cacheable
     * flag, which is 1 by default.
     */
    public boolean isSlotCacheable(int slot) {
        if (slot == 0) {
            return true;
        }
        return AppContext.getSettings().getSlotConfig(String.valueOf(slot)).cacheable == 1;
    }

    /**
     * The slot's privacyLevel picks the check: 1 uses CommonUtils.isPrivacyAllowed, 2 passes for
     * any privacy state other than 0, and any other level denies. Unknown slots get level 1 from
     * getSlotConfig.
     */
    public boolean isSlotAllowedByPrivacy(String slotId) {
        SlotConfig config = AppContext.getSettings().getSlotConfig(String.valueOf(slotId));
        switch (config.privacyLevel) {
            case 1:
                return CommonUtils.isPrivacyAllowed(AppContext.getContext());
            case 2:
                return CommonUtils.getPrivacyState(AppContext.getContext()) != 0;
            default:
                return false;
        }
    }

    @Override
    public int getSlotAdType(int slot) {
        return this.getSlotConfig(String.valueOf(slot)).adType;
    }

    /**
     * Loads the digest from storage the first time, while the field still holds the emptyDigest
     * sentinel.
     */
    public JSONObject getDigest() {
        if (this.digest == emptyDigest) {
            String digestStr;
            if (SpHelper.isMultiProcess()) {
                digestStr = SpHelper.getString(SP_NAME, KEY_DIGEST, "");
            } else {
                digestStr = this.prefs.getString(KEY_DIGEST, "");
            }

            // An empty stored string sets the digest to null, so later calls skip storage.
            // Malformed JSON is logged and the sentinel remains, so the next call tries again.
            if (!TextUtils.isEmpty(digestStr)) {
                try {
                    this.digest = new JSONObject(digestStr);
                } catch (JSONException e) {
                    Logger.error("SdkSettings", "", e);
                }
            } else {
                this.digest = null;
            }
        }

        return this.digest;
    }

    @Override
    public int getSlotPreloadCount(int slot) {
        return this.getSlotConfig(String.valueOf(slot)).preloadCount;
    }

    /**
     * Loads the flag lazily with a default of 0, so "both open" is false unless 1 was stored or
     * received.
     */
    public boolean isBothOpen() {
        if (this.ifBothOpen == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                this.ifBothOpen = SpHelper.getInt(SP_NAME, KEY_IF_BOTH_OPEN, 0);
            } else {
                this.ifBothOpen = this.prefs.getInt(KEY_IF_BOTH_OPEN, 0);
            }
        }

        return this.ifBothOpen == 1;
    }

    @Override
    public int getSlotPriority(String slot) {
        return AppContext.getSettings().getSlotConfig(String.valueOf(slot)).priority;
    }

    /**
     * Lazily loads the A/B version. In multi-process mode a missing key keeps the field null, so
     * each call reads storage again; the other path returns "" and caches it.
     */
    public String getAbTestVersion() {
        if (this.abTestVersion == null) {
            if (SpHelper.isMultiProcess()) {
                this.abTestVersion = SpHelper.getString(SP_NAME, KEY_AB_TEST_VERSION, null);
            } else {
                this.abTestVersion = this.prefs.getString(KEY_AB_TEST_VERSION, "");
            }
        }

        return this.abTestVersion;
    }

    /**
     * Same rule as getAbTestVersion: null triggers a storage read, and only the single-process
     * path turns a missing key into a cached "".
     */
    public String getAbTestParam() {
        if (this.abTestParam == null) {
            if (SpHelper.isMultiProcess()) {
                this.abTestParam = SpHelper.getString(SP_NAME, KEY_AB_TEST_PARAM, null);
            } else {
                this.abTestParam = this.prefs.getString(KEY_AB_TEST_PARAM, "");
            }
        }

        return this.abTestParam;
    }

    /**
     * Builds a JSON array of {id, md5} objects for the slot's cached template ids. It returns null
     * when the slot has no ids or when anything throws.
     */
    public JSONArray getParentTplInfos(String slotId) {
        try {
            Set<String> ids = TemplateCache.getIds(slotId);
            if (ids == null || ids.size() == 0) {
                return null;
            } else {
                JSONArray array = new JSONArray();

                for (String id : ids) {
                    TemplateInfo template = TemplateRepository.getInstance().getTemplateInfo(id);
                    // Ids unknown to TemplateRepository are skipped, so the array can be shorter
                    // than the id set, or even empty.
                    if (template != null) {
                        JSONObject item = new JSONObject();
                        item.put("id", template.id);
                        item.put("md5", template.md5);
                        array.put(item);
                    }
                }

                return array;
            }
        } catch (Exception e) {
            Log.e("SdkSettings", "getParentTplIds: ", e);
            return null;
        }
    }

    /**
     * Lazily loads the style flag with a default of -1, so the new style is used only when 1 was
     * stored or received.
     */
    public boolean isLandingpageNewStyle() {
        if (this.landingpageNewStyle == Integer.MAX_VALUE) {
            if (SpHelper.isMultiProcess()) {
                this.landingpageNewStyle = SpHelper.getInt(SP_NAME, KEY_LP_NEW_STYLE, -1);
            } else {
                this.landingpageNewStyle = this.prefs.getInt(KEY_LP_NEW_STYLE, -1);
            }
        }

        return this.landingpageNewStyle == 1;
    }

    /**
     * Default configs built by getSlotConfig set tplIds to null, so an unknown slot returns false.
     * An exception from the lookup also returns false.
     */
    public boolean hasTplIds(String slot) {
        try {
            return AppContext.getSettings().getSlotConfig(String.valueOf(slot)).tplIds != null;
        } catch (Exception e) {
            Log.e("SdkSettings", "haveTplIds: ", e);
            return false;
        }
    }

    @Override
    public int getSlotHeight(String slot) {
        return this.getSlotConfig(String.valueOf(slot)).height;
    }

    @Override
    public int getSlotZone(String slot) {
        return this.getSlotConfig(slot).zone;
    }

    // Returns the stored config of the slot, or a default one when none is stored.
    public SlotConfig getSlotConfig(String slot) {
        SlotConfig config = SlotConfigStore.slotConfigs.get(slot);
        if (config == null) {
            config = new SlotConfig();
            config.slotId = slot;
            config.adType = 1;
            config.enabled = SlotConfigStore.excludedSlots.contains(slot) ? 0 : 1;
            config.mode = 2;
            config.privacyLevel = 1;
            config.maxCount = 100;
            config.delay = 0;
            config.style = 1;
            config.retryCount = 3;
            config.priority = -1;
            config.cacheable = 1;
            config.loadType = 1;
            config.sortOrder = -1;
            // A cacheLimit of -1 is what makes getSlotCacheLimit use its global default of 20 or
            // 5.
            config.cacheLimit = -1;
            config.displayType = 2;
            config.preloadCount = 5;
            config.setTplIds(null);
            config.allowSkip = false;
            config.extraFlag = 0;
            config.zone = 0;
            config.repeatLimit = 5;
        }

        return config;
    }

    /**
     * A non-empty set from the server is an exact allow-list. An empty set falls back to the
     * region: region 1 allows every field, regions 2 and 3 allow only "mcc" and "mnc", and any
     * other region allows none.
     */
    public boolean isPrivacyFieldAllowed(String field) {
        if (this.privacyFieldsAllowed.size() == 0) {
            switch (RegionUtils.getRegion()) {
                case 1:
                    return true;
                case 2:
                case 3:
                    return "mcc".equals(field) || "mnc".equals(field);
                default:
                    return false;
            }
        } else {
            return this.privacyFieldsAllowed.contains(field);
        }
    }
}
