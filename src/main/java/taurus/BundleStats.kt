/*
 * Mutable counters and timestamps that MonitorManager keeps for each bundle.
 */
package taurus

class BundleStats {
    var firstSeen: Long = 0
    var lastSeen: Long = 0
    var lastReported: Long = 0
    val invokeCounts = HashMap<String, Int>()
    /**
     * Elapsed-realtime milliseconds of the last frequency check.
     */
    var lastCheck: Long = 0
}
