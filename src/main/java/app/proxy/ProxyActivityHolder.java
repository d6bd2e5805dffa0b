package app.proxy;

import com.normetro.free.proxy.ProxyActivity;

/**
 * Holds one ProxyActivity reference, set only by the constructor.
 */
public final class ProxyActivityHolder {
    public final ProxyActivity activity;

    public ProxyActivityHolder(ProxyActivity proxyActivity) {
        this.activity = proxyActivity;
    }
}
