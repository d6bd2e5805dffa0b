/*
 * Checks TrafficMonitor's two behaviours under Robolectric. One test checks the static text
 * formatting of byte counts against the app's string resources. The other drives the monitor's
 * handler, task, stopped flag and thread directly: sampling begins only once the task is posted,
 * repeats on a fixed interval and ends after stopped is set.
 */
package app.vpn.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.koin.core.context.DefaultContextExtKt;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

    /**
     * Clears the global Koin context so the next test can start its own.
     */
    @After
    public void tearDown() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void formatsSpeedsInBitsAndVolumesInBytes() {
        // Worked values: 1500 B/s × 8 = 12000 bits, shown as 12.0 kbit/s; 100 B/s gives 800 bits,
        // below 1000 and so left in bits; 3145728 = 3 × 1024², shown as 3.0 MB; 2048 << 30 stays
        // at 2048.0 GB.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // speeds: bytes/s * 8, base 1000
        assertEquals(res.getString(com.normetro.free.R.string.kbits_per_second, 12.0f),
                TrafficMonitor.formatTraffic(1500, true, res));
        assertEquals(res.getString(com.normetro.free.R.string.bits_per_second, 800.0f),
                TrafficMonitor.formatTraffic(100, true, res));
        // volumes: base 1024, capped at giga
        assertEquals(res.getString(com.normetro.free.R.string.volume_mbyte, 3.0f),
                TrafficMonitor.formatTraffic(3145728, false, res));
        assertEquals(res.getString(com.normetro.free.R.string.volume_byte, 0.0f),
                TrafficMonitor.formatTraffic(0, false, res));
        assertEquals(res.getString(com.normetro.free.R.string.volume_gbyte, 2048.0f),
                TrafficMonitor.formatTraffic(2048L << 30, false, res));
    }

    @Test
    public void samplesEveryTwoSecondsOncePostedUntilStopped() throws Exception {
        TrafficMonitor monitor = new TrafficMonitor();
        List<Long> samples = new CopyOnWriteArrayList<>();
        // Each listener call records the uptime clock, so gaps between samples can be measured.
        monitor.listeners.add((totalRx, totalTx, rx, tx) -> samples.add(SystemClock.uptimeMillis()));
        Thread.sleep(100);
        // No sample appears before the task is posted.
        assertTrue(samples.isEmpty());

        monitor.handler.post(monitor.task);
        long end = System.currentTimeMillis() + 10000;
        while (samples.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(10);
        // Only the gap between the second and third samples is compared.
        assertEquals(2000, samples.get(2) - samples.get(1));

        monitor.stopped = true;
        // The first pause lets any sample already under way finish; the count must then stay the
        // same for a further 300 ms.
        Thread.sleep(300);
        int count = samples.size();
        Thread.sleep(300);
        assertEquals(count, samples.size());
        // Ends the monitor's looper thread so it does not outlive the test.
        monitor.thread.quit();
    }
}
