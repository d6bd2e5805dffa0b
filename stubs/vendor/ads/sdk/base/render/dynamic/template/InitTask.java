// Stand-in for the ad SDK's template-engine init task, which cannot be had here: it brings the
// TemplateManager from uninitialised to initialised once, whatever the reason it was posted for.
package vendor.ads.sdk.base.render.dynamic.template;

import vendor.ads.sdk.base.utils.Logger;

public final class InitTask implements Runnable {
    private final TemplateManager manager;
    private final String reason;

    public InitTask(TemplateManager manager, String reason) {
        this.manager = manager;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (manager.initialized || !manager.initializing.compareAndSet(false, true)) {
            return;
        }
        manager.initialized = true;
        manager.initializing.set(false);
        Logger.debug("TemplateManager", "templates initialised (" + reason + ")");
    }
}
