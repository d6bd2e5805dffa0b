// Stand-in for the ad SDK's template engine state, which cannot be had here: the flags that
// SdkSettings resets and InitTask sets.
package vendor.ads.sdk.base.render.dynamic.template;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();
    public final AtomicBoolean reinitPending = new AtomicBoolean(false);
    public final AtomicBoolean initializing = new AtomicBoolean(false);
    public volatile boolean initialized;

    public static TemplateManager getInstance() {
        return INSTANCE;
    }
}
