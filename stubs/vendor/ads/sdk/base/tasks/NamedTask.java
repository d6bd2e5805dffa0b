// Stand-in for the ad SDK's named background task, which cannot be had here: a Runnable with a name.
package vendor.ads.sdk.base.tasks;

public abstract class NamedTask implements Runnable {
    public final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    @Override
    public abstract void run();

    @Override
    public String toString() {
        return name;
    }
}
