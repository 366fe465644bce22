/*
 * Collects per-bundle call statistics and sends monitoring reports to a Monitor2 read from
 * configuration, falling back to a no-op monitor. recordServiceInvoke counts each class-and-method
 * call per bundle, and once an interval has passed it reports methods called too often before
 * forwarding the call itself. flushStats sends each bundle's timing fields, and recordApiAccess
 * forwards API access results. BundleStats objects are created on demand and shared through
 * getStats.
 */
package taurus

import android.os.SystemClock
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

@RegisterContainer("monitor_manager")
class MonitorManager : RawConfigAware {
    private val statsByBundle = HashMap<String, BundleStats>()

    /**
     * Read during construction. It must come before monitor, because createMonitor reads this
     * value.
     */
    override var rawConfig: RawConfig? = ConfigManager3.current()?.rawConfig("monitor_manager")

    /**
     * A null result from createMonitor is replaced here, so monitor is non-null after
     * construction. The private setter keeps it that way from outside this class.
     */
    var monitor: Monitor2? = createMonitor().let {
        it ?: NoOpMonitor()
    }
        private set

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "monitor")
    fun createMonitor(): Monitor2? = ConfigReader.read(
        rawConfig,
        "monitor",
        this,
        "",
        Monitor2::class.java,
        false
    )

    /**
     * Creates and stores an empty BundleStats the first time a bundle id is seen, so callers
     * always get an object.
     */
    fun getStats(bundleId: String): BundleStats {
        return statsByBundle.getOrPut(bundleId) {
            BundleStats()
        }
    }

    fun flushStats() {
        val monitor = this.monitor
        if (monitor != null) {
            for ((bundleId, stats) in statsByBundle) {
                monitor.reportTiming(
                    bundleId,
                    stats.firstSeen,
                    stats.lastSeen,
                    stats.lastReported
                )
            }
        }
    }

    fun recordServiceInvoke(bundleId: String, serviceClassName: String, methodName: String) {
        recordInvocation(bundleId, serviceClassName, methodName)
        val monitor = this.monitor
        if (monitor != null) {
            monitor.reportServiceInvoke(bundleId, serviceClassName, methodName, 1)
        }
    }

    private fun recordInvocation(bundleId: String, className: String, methodName: String) {
        val stats = getStats(bundleId)
        val now = SystemClock.elapsedRealtime()
        // Once per interval, report methods called more than FREQUENT_THRESHOLD times and reset all counters.
        if (now - stats.lastCheck > DEFAULT_INTERVAL_MS) {
            stats.lastCheck = now
            val frequentInvokes: MutableMap<String, String> = HashMap()
            for (entry in stats.invokeCounts) {
                // Example: a method counted 6 times in the interval exceeds 5 and is reported as
                // "6", while one counted exactly 5 is not. Every count, reported or not, is reset
                // to 0.
                if (entry.value > FREQUENT_THRESHOLD) {
                    frequentInvokes[entry.key] = entry.value.toString()
                }
                entry.setValue(0)
            }
            if (frequentInvokes.size > 0) {
                // The bundle id is added under key "id" only when at least one method qualifies.
                frequentInvokes["id"] = bundleId
                val monitor = this.monitor
                if (monitor != null) {
                    monitor.reportErrorWithArgs(
                        "service_invalid_invoke",
                        "1000",
                        "invoke too frequent",
                        frequentInvokes
                    )
                }
            }
        }
        // The current call is counted after the check, so it belongs to the new interval. Keys
        // look like "Foo.bar".
        val key = "$className.$methodName"
        val value = stats.invokeCounts[key]
        if (value == null) {
            stats.invokeCounts[key] = 1
        } else {
            stats.invokeCounts[key] = 1 + value
        }
    }

    fun recordApiAccess(bundleId: String, api: String, granted: Boolean, isDanger: Boolean) {
        val monitor = this.monitor
        if (monitor != null) {
            monitor.reportApiAccess(bundleId, api, granted, isDanger)
        }
    }

    companion object {
        /**
         * 60,000 ms, compared against SystemClock.elapsedRealtime differences.
         */
        const val DEFAULT_INTERVAL_MS: Long = (60 * 1000L)
        const val FREQUENT_THRESHOLD = 5

        @JvmStatic
        val instance: MonitorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MonitorManager() }

    }
}
