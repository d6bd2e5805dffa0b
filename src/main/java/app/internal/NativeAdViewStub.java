package app.internal;

/** The service side of a NativeAdView. */
public abstract class NativeAdViewStub extends BaseBinderStub implements NativeAdView {
    /** Read by callers before they wrap a returned binder; carries no data. */
    public static final int stubMarker = 0;

    public NativeAdViewStub() {
        super("okbaby");
    }
}
