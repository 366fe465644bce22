/*
 * Holds the polling interval, the tracer and the thresholds used by LooperMemTracker2 and
 * MemStatusMonitor2, built by a Builder that fills in defaults. The properties stay mutable, so
 * later reads such as the thresholds in refresh see any change. The poll interval, however, is
 * copied only once, in LooperMemTracker2.start.
 */
package taurus

import com.alibaba.health.memory.monitor.DeviceRamLevel

class MemMonitorConfig private constructor(
    var intervalMs: Long,
    var log: Tracer,
    var lowMemThreshold: LowMemThreshold2,
    var javaHeapThreshold: MemStatusThreshold2,
    var physicMemThreshold: MemStatusThreshold2
) {

    class Builder {
        private var log: Tracer? = null
        private var javaHeapThreshold: MemStatusThreshold2? = null
        private var physicMemThreshold: MemStatusThreshold2? = null
        /**
         * Stays 15000 ms unless intervalMs is called, and the value is not range-checked.
         */
        private var intervalMs: Long = DEFAULT_INTERVAL_MS

        fun intervalMs(intervalMs: Long): Builder = apply { this.intervalMs = intervalMs }

        fun log(log: Tracer): Builder = apply { this.log = log }

        fun javaHeapThreshold(javaHeapThreshold: MemStatusThreshold2): Builder =
            apply { this.javaHeapThreshold = javaHeapThreshold }

        fun physicMemThreshold(physicMemThreshold: MemStatusThreshold2): Builder =
            apply { this.physicMemThreshold = physicMemThreshold }

        // The low memory threshold is fixed in build(); the given value is not kept.
        fun lowMemThreshold(lowMemThreshold: LowMemThreshold2): Builder = this

        fun build(): MemMonitorConfig {
            // Without a tracer, an anonymous Tracer that uses the interface's debug-only default
            // is used.
            val log = this.log ?: object : Tracer {}
            // These four values are used whatever lowMemThreshold was given.
            val lowMemThreshold = LowMemThreshold2(0.25f, 0.15f, 0.25f, 0.15f)
            val javaHeapThreshold = this.javaHeapThreshold ?: MemStatusThreshold2(0.15f, 0.3f, 0.6f)
            // without an explicit value, the physical memory thresholds depend on the device's RAM level
            val physicMemThreshold = this.physicMemThreshold ?: when (DeviceRamLevel.ramLevel) {
                // Lower-RAM devices get a higher moderate bound, so they leave NORMAL sooner. An
                // availRate of 0.4 is MODERATE here (below 0.45) but NORMAL on HIGH (not below
                // 0.35).
                DeviceRamLevel.LOW -> MemStatusThreshold2(0.15f, 0.3f, 0.45f)
                DeviceRamLevel.MEDIUM -> MemStatusThreshold2(0.15f, 0.25f, 0.4f)
                DeviceRamLevel.HIGH -> MemStatusThreshold2(0.15f, 0.2f, 0.35f)
            }
            return MemMonitorConfig(intervalMs, log, lowMemThreshold, javaHeapThreshold, physicMemThreshold)
        }

        companion object {
            const val DEFAULT_INTERVAL_MS = 15000L
        }
    }
}
