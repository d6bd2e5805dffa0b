/*
 * Keeps the slot configs in a process-wide concurrent map keyed by slot id and fills it from the
 * slot file. loadFromLocal reads the file as text with SettingsFetcher.readText, parses it and
 * merges the result with putAll. Ids in the file overwrite those in memory, and ids missing from
 * the file are kept. A missing file leaves the map as it is, and a read or parse error is logged
 * and changes nothing, because putAll only runs after the whole array has parsed.
 */
package app.settings;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vendor.ads.sdk.core.runtime.AppContext;

/**
 * The slot configs in memory and in the slot file (the JSON array of "ad_slot_conf_list" that
 * SdkSettings saves). A key missing from an entry takes the value SdkSettings gives an unknown slot.
 */
public final class SlotConfigStore {
    /**
     * Shared across threads; putAll adds entries one at a time, so a reader may see part of a
     * merge.
     */
    public static final ConcurrentHashMap<String, SlotConfig> slotConfigs = new ConcurrentHashMap<>();
    /** Slots that default to disabled while they have no config of their own. */
    public static final Set<String> excludedSlots = ConcurrentHashMap.newKeySet();

    private SlotConfigStore() {
    }

    public static File getSlotConfigFile() {
        return new File(AppContext.getContext().getFilesDir(), "tt_sdk_slot_conf.json");
    }

    /** Merges the slot file, if any, into memory. */
    public static void loadFromLocal() {
        File file = getSlotConfigFile();
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            slotConfigs.putAll(parse(new JSONArray(SettingsFetcher.readText(in))));
        } catch (IOException | JSONException e) {
            Log.e("SlotConfigStore", "loadFromLocal: ", e);
        }
    }

    /** Entries that are not objects or have no slot id are skipped. */
    public static HashMap<String, SlotConfig> parse(JSONArray array) {
        HashMap<String, SlotConfig> result = new HashMap<>();
        // A null array yields an empty map, since the loop condition checks it before every index.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // A non-object entry and a missing or empty slot_id both become the empty id and are
            // dropped below.
            String slotId = o == null ? "" : o.optString("slot_id", "");
            if (slotId.isEmpty()) {
                continue;
            }
            SlotConfig c = new SlotConfig();
            c.slotId = slotId;
            c.adType = o.optInt("ad_type", 1);
            c.enabled = o.optInt("enabled", 1);
            c.mode = o.optInt("mode", 2);
            c.privacyLevel = o.optInt("privacy_level", 1);
            c.maxCount = o.optInt("max_count", 100);
            c.delay = o.optInt("delay", 0);
            c.style = o.optInt("style", 1);
            c.retryCount = o.optInt("retry_count", 3);
            c.priority = o.optInt("priority", -1);
            c.cacheable = o.optInt("cacheable", 1);
            c.loadType = o.optInt("load_type", 1);
            c.sortOrder = o.optInt("sort_order", -1);
            c.cacheLimit = o.optInt("cache_limit", -1);
            c.displayType = o.optInt("display_type", 2);
            c.preloadCount = o.optInt("preload_count", 5);
            JSONArray tplIds = o.optJSONArray("tpl_ids");
            // The array is turned back into text for setTplIds to parse; a missing or non-array
            // tpl_ids gives null ids.
            c.setTplIds(tplIds == null ? null : tplIds.toString());
            c.allowSkip = o.optBoolean("allow_skip", false);
            c.extraFlag = o.optInt("extra_flag", 0);
            c.zone = o.optInt("zone", 0);
            c.repeatLimit = o.optInt("repeat_limit", 5);
            c.height = o.optInt("height", 0);
            // A slot id that appears twice keeps the later entry of the array.
            result.put(slotId, c);
        }
        return result;
    }
}
