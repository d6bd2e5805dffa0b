/*
 * Runnable that reports one captured VpnState to every registered state listener of a
 * VpnStatusManager.
 */
package app.vpn3;

import app.vpn.core.VpnProvider;

public final class StatusDispatchTask implements Runnable {

    public final VpnStatusManager manager;

    public final VpnProvider.VpnState state;

    public StatusDispatchTask(VpnStatusManager manager, VpnProvider.VpnState state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public final void run() {
        // Uses the state captured at construction, not manager.state, so every posted change
        // reaches the listeners in order.
        for (VpnProvider.StateListener listener : manager.stateListeners) {
            listener.onStateChanged(state);
        }
    }
}
