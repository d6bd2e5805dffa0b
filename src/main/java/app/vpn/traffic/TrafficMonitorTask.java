/*
 * Runs one sampling tick: it reads the device total byte counters, computes deltas, notifies
 * listeners, waits two seconds and reschedules itself until the monitor is stopped.
 */
package app.vpn.traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

public final class TrafficMonitorTask implements Runnable {

    public final TrafficMonitor monitor;

    public TrafficMonitorTask(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        try {
            long current_rx = TrafficStats.getTotalRxBytes();
            long current_tx = TrafficStats.getTotalTxBytes();
            long total_rx_rate = current_rx - monitor.prevRxBytes;
            long total_tx_rate = current_tx - monitor.prevTxBytes;
            long rx_rate = current_rx - monitor.lastRxBytes;
            long tx_rate = current_tx - monitor.lastTxBytes;
            monitor.lastRxBytes = current_rx;
            monitor.lastTxBytes = current_tx;
            for (TrafficMonitor.TrafficCallback callback : monitor.listeners) {
                try {
                    // Each callback is guarded, so one failing listener doesn't keep the others
                    // from receiving this tick.
                    callback.onTraffic(total_rx_rate, total_tx_rate, rx_rate, tx_rate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(2000);
            // Sleeping on the handler thread sets the interval, and clearing its queue before the
            // repost in finally leaves a single sampling chain even if task was posted twice.
            monitor.handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (!monitor.stopped) {
                monitor.handler.post(monitor.task);
            }
        }
    }
}
