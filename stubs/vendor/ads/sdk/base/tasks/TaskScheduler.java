// Stand-in for the ad SDK's task scheduler, which cannot be had here: runs each posted task on one
// background thread, in the order posted (the priority argument is accepted and not used).
package vendor.ads.sdk.base.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vendor.ads.sdk.base.utils.Logger;

public final class TaskScheduler {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-tasks");
        t.setDaemon(true);
        return t;
    });

    private TaskScheduler() {
    }

    public static void post(Runnable task, int priority) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                Logger.error("TaskScheduler", "task " + task + " failed", e);
            }
        });
    }
}
