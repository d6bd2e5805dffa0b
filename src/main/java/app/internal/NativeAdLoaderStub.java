/*
 * Abstract service base; subclasses serve calls by overriding dispatchTransaction.
 */
package app.internal;

/** The service side of a NativeAdLoader. */
public abstract class NativeAdLoaderStub extends BaseBinderStub implements NativeAdLoader {
    public NativeAdLoaderStub() {
        super("okbaby");
    }
}
