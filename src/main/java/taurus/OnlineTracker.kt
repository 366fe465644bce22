/*
 * Sends the VIP monitor's log lines (LogDataHandler's batches, each line one JSON event) to the
 * server at once through the app's statistics channel (the STATISTICS artifact), one custom
 * event per line. Without the artifact the lines are dropped.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.statistics.Statistics

class OnlineTracker {

    companion object {
        private const val PAGE = "vip_monitor"
        private const val EVENT = "vip_monitor_log"

        fun upload(logs: List<String>) {
            val statistics = Doraemon.getArtifact("STATISTICS") as? Statistics ?: return
            for (log in logs) {
                statistics.customEvent(PAGE, EVENT, mapOf("log" to log))
            }
        }
    }
}
