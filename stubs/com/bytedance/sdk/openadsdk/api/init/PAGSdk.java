// Stand-in for the Pangle ad SDK's entry class (com.bytedance.sdk.openadsdk.api.init.PAGSdk), which
// cannot be had here. The app's code names only its init-callback type, so that is all it holds.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGSdk {
    private PAGSdk() {
    }

    /** Callback of the SDK's initialisation; nothing in the app implements or calls it. */
    public interface PAGInitCallback {
    }
}
