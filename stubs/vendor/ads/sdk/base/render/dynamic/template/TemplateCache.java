// Stand-in for the ad SDK's in-memory cache of template ids per ad slot, which cannot be had here.
// Nothing in the app downloads templates, so it starts empty; clear() empties it again.
package vendor.ads.sdk.base.render.dynamic.template;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TemplateCache {
    private static final Map<String, Set<String>> idsBySlot = new ConcurrentHashMap<>();

    private TemplateCache() {
    }

    public static void clear() {
        idsBySlot.clear();
    }

    /** The template ids cached for the slot, or null when none are. */
    public static Set<String> getIds(String slotId) {
        return slotId == null ? null : idsBySlot.get(slotId);
    }
}
