package app.repair

import android.net.wifi.ScanResult

// Orders scan results by signal level, strongest first
internal class ScanLevelComparator : Comparator<ScanResult> {
    override fun compare(o1: ScanResult, o2: ScanResult): Int = compareValues(o2.level, o1.level)
}
