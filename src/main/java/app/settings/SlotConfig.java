/*
 * Holds one slot's settings as public fields that SlotConfigStore.parse fills from a server entry,
 * with setTplIds turning a JSON array text into the template id list.
 */
package app.settings;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** One ad slot's configuration, as the server sends it in "ad_slot_conf_list". */
public class SlotConfig {
    /**
     * The key of this config in SlotConfigStore.slotConfigs; parse only builds a config when this
     * is non-empty.
     */
    public String slotId;
    public int adType;
    public int enabled;
    public int mode;
    public int privacyLevel;
    public int maxCount;
    public int delay;
    public int style;
    public int retryCount;
    public int priority;
    public int cacheable;
    public int loadType;
    public int sortOrder;
    public int cacheLimit;
    public int displayType;
    public int preloadCount;
    /** Template ids of the slot; null when it has none. */
    public List<String> tplIds;
    public boolean allowSkip;
    public int extraFlag;
    public int zone;
    public int repeatLimit;
    public int height;

    /** Takes the template ids as a JSON array text; null, empty or malformed text means none. */
    public void setTplIds(String json) {
        List<String> ids = null;
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                ids = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A failure on any element throws away the ids read so far, so the slot ends with
                // null rather than a partial list.
                ids = null;
            }
        }
        this.tplIds = ids;
    }
}
