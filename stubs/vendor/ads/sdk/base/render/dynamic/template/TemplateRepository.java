// Stand-in for the ad SDK's store of downloaded templates, which cannot be had here. Nothing in the
// app downloads templates, so lookups find none.
package vendor.ads.sdk.base.render.dynamic.template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vendor.ads.sdk.base.render.dynamic.model.TemplateInfo;

public final class TemplateRepository {
    private static final TemplateRepository INSTANCE = new TemplateRepository();
    private final Map<String, TemplateInfo> templates = new ConcurrentHashMap<>();

    public static TemplateRepository getInstance() {
        return INSTANCE;
    }

    public TemplateInfo getTemplateInfo(String id) {
        return id == null ? null : templates.get(id);
    }
}
