package app.ads.remote;

/** What a {@link SignalStub} subclass is: the local handler its code-1 calls are passed to. */
public interface SignalHandler extends SignalInterface {
}
