package app.internal;

/** The service side of a NativeAdLoader. */
public abstract class NativeAdLoaderStub extends BaseBinderStub implements NativeAdLoader {
    /** Read by callers before they wrap a returned binder; carries no data. */
    public static final int stubMarker = 0;

    public NativeAdLoaderStub() {
        super("okbaby");
    }
}
