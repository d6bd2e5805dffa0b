/*
 * Logs the settings' current engine URL and posts the shared SdkSettings.templateReInitTask to
 * TaskScheduler; the rebuilding itself happens in that task.
 */
package app.settings;

import vendor.ads.sdk.base.tasks.TaskScheduler;
import vendor.ads.sdk.base.utils.Logger;

/** Rebuilds the templates after the settings named a new template engine URL. */
public final class ReinitTemplatesTask implements Runnable {
    private final SdkSettings settings;

    public ReinitTemplatesTask(SdkSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        Logger.debug("TemplateManager", "reinit for " + settings.dynDrawEngineUrl);
        TaskScheduler.post(SdkSettings.templateReInitTask, 10);
    }
}
