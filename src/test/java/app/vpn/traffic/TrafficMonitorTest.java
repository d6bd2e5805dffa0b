package app.vpn.traffic;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

    @Test
    public void formatsSpeedsInBitsAndVolumesInBytes() {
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
}
