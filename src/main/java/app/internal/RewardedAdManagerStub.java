/*
 * Abstract service base; subclasses serve calls by overriding dispatchTransaction.
 */
package app.internal;

/** The service side of a RewardedAdManager. */
public abstract class RewardedAdManagerStub extends BaseBinderStub implements RewardedAdManager {
    public RewardedAdManagerStub() {
        super("okbaby");
    }
}
