package app.internal;

/** The service side of a RewardedAdManager. */
public abstract class RewardedAdManagerStub extends BaseBinderStub implements RewardedAdManager {
    /** Read by callers before they wrap a returned binder; carries no data. */
    public static final int stubMarker = 0;

    public RewardedAdManagerStub() {
        super("okbaby");
    }
}
