/*
 * Samples device-wide network traffic on a background thread and formats byte counts for display.
 * The constructor starts a HandlerThread and binds handler to its looper; TrafficMonitorTask,
 * stored in task, runs there, updates the counters kept here and calls each TrafficCallback in
 * listeners. The constructor does not post task, so sampling begins only when a caller posts it to
 * handler.
 */
package app.vpn.traffic;

import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;

import com.normetro.free.R;

import java.util.Vector;

public class TrafficMonitor {

    /**
     * The prev pair is a baseline subtracted for each callback's first two arguments; the last
     * pair holds the previous sample, giving per-tick deltas.
     */
    public long prevRxBytes;
    public long prevTxBytes;
    public long lastRxBytes;
    public long lastTxBytes;

    public Handler handler;
    public Runnable task = new TrafficMonitorTask(this);

    public Vector<TrafficCallback> listeners;

    public boolean paused = false;
    /**
     * TrafficMonitorTask reads this after every tick and stops reposting itself once it is true.
     */
    public boolean stopped = false;

    public HandlerThread thread;

    public interface TrafficCallback {
        void onTraffic(long totalRx, long totalTx, long rxBytes, long txBytes);
    }

    public TrafficMonitor() {
        thread = new HandlerThread("net traffics");
        thread.start();
        handler = new Handler(thread.getLooper());
        listeners = new Vector<>();
    }

    public static String formatTraffic(long size, boolean speed, Resources res) {
        String formattedSize = "";
        int unit = speed ? 1000 : 1024;
        // Speeds are passed in bytes and shown in bits with steps of 1000; volumes stay in bytes
        // with steps of 1024.
        long traffic = speed ? size * 8 : size;
        // The index is clamped to 0..3, and a size of zero gives a log of -Infinity whose int cast
        // is raised to 0. Example: a speed of 1500 bytes becomes 12000 bits, log base 1000 is
        // about 1.36, so index 1 and value 12.0 in kbit/s.
        int index = Math.max(0, Math.min((int) (Math.log(traffic) / Math.log(unit)), 3));
        float value = (float) (traffic / Math.pow(unit, index));
        if (speed) {
            switch (index) {
                case 0:
                    formattedSize = res.getString(R.string.bits_per_second, value);
                    break;
                case 1:
                    formattedSize = res.getString(R.string.kbits_per_second, value);
                    break;
                case 2:
                    formattedSize = res.getString(R.string.mbits_per_second, value);
                    break;
                default:
                    formattedSize = res.getString(R.string.gbits_per_second, value);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    formattedSize = res.getString(R.string.volume_byte, value);
                    break;
                case 1:
                    formattedSize = res.getString(R.string.volume_kbyte, value);
                    break;
                case 2:
                    formattedSize = res.getString(R.string.volume_mbyte, value);
                    break;
                default:
                    formattedSize = res.getString(R.string.volume_gbyte, value);
                    break;
            }
        }
        return formattedSize;
    }
}
