/*
 * Abstract service base; subclasses serve calls by overriding dispatchTransaction.
 */
package app.internal;

/** The service side of a NativeAdView. */
public abstract class NativeAdViewStub extends BaseBinderStub implements NativeAdView {
    public NativeAdViewStub() {
        super("okbaby");
    }
}
