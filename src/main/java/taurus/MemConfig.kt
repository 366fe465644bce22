/*
 * Holds the settings for memory checks: the interval, the log sink, and the availability
 * thresholds for the Java heap and physical memory. The constructor is private, so instances come
 * only from Builder.build, which fills any unset value with a default.
 */
package taurus

import com.alibaba.dingtalk.memory.monitor.DeviceRamLevel

class MemConfig private constructor(
        var checkIntervalMs: Long,
        var log: Logger9,
        var javaHeapThreshold: MemStatusThreshold,
        var physicThreshold: MemStatusThreshold
) {

    class Builder {

        private var intervalMs: Long = DEFAULT_INTERVAL_MS
        private var log: Logger9? = null
        private var javaHeapThreshold: MemStatusThreshold? = null
        private var physicThreshold: MemStatusThreshold? = null

        /**
         * 内存检测时间间隔，默认[DEFAULT_INTERVAL_MS]
         */
        fun setIntervalMs(ms: Long): Builder {
            // The value is not checked; LooperMemTracker.start copies it into the delay between
            // checks.
            intervalMs = ms
            return this
        }

        /**
         * 日志记录
         */
        fun setLog(log: Logger9): Builder {
            this.log = log
            return this
        }

        /**
         * java heap可用率水位线
         */
        fun setJavaHeapThreshold(javaHeapThreshold: MemStatusThreshold): Builder {
            this.javaHeapThreshold = javaHeapThreshold
            return this
        }

        /**
         * physic可用率水位
         */
        fun setPhysicThreshold(physicMemThreshold: MemStatusThreshold): Builder {
            this.physicThreshold = physicMemThreshold
            return this
        }

        /**
         * 普适性水位
         */
        fun setLowMemThreshold(lowMemThreshold: LowMemThreshold): Builder {

            return this
        }

        fun build(): MemConfig {
            val checkIntervalMs = intervalMs
            // Without a custom logger, messages reach logcat only in debug running mode.
            val log = log ?: DefaultLog()

            // By default, free heap below 10% is critical, below 25% is low and below 50% is
            // moderate.
            val javaHeapThreshold = javaHeapThreshold ?: MemStatusThreshold(0.10f, 0.25f, 0.5f)

            // Physical thresholds depend on the device RAM class and get lower as it rises. For
            // example, 11% free counts as LOW on a LOW device but as MODERATE on a HIGH device.
            val physicMemThreshold = physicThreshold
                    ?: when (DeviceRamLevel.getRamLevel()) {
                        DeviceRamLevel.LOW -> {
                            MemStatusThreshold(0.06f, 0.12f, 0.18f)
                        }
                        DeviceRamLevel.MEDIUM -> {
                            MemStatusThreshold(0.05f, 0.10f, 0.15f)
                        }
                        DeviceRamLevel.HIGH -> {
                            MemStatusThreshold(0.04f, 0.08f, 0.12f)
                        }
                    }

            return MemConfig(checkIntervalMs, log, javaHeapThreshold, physicMemThreshold)
        }

        private class DefaultLog : Logger9 {
            override fun log(tag: String, msg: String) {
                Logger9.LogHelper.logDebug(this, tag, msg)
            }
        }

        companion object {
            const val DEFAULT_INTERVAL_MS = 15 * 1000L
        }
    }
}
