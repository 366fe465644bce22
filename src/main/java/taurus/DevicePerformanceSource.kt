/*
 * Session component that rates the device's performance during a meeting as a level (0 good, 1
 * low, 2 critical) and tells listeners when the level changes. The speed-mode guide listens to it,
 * the after-join behaviour and DeviceUtils read the current level; ServiceHub registers
 * DevicePerformanceEvaluator for it.
 */
package taurus

interface DevicePerformanceSource : MeetingComponent {

    interface PerformanceListener {
        fun onLevelChanged(level: Int)
    }

    val level: Int

    fun addListener(listener: PerformanceListener)

    fun removeListener(listener: PerformanceListener)
}
