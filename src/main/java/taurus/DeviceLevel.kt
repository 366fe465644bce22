/*
 * The device's performance grade for the runtime's memory-sensitive features (web warm-up keep
 * alive): 0 for a high-end device, 1 for a mid-range one, 2 for a low-end one, graded by total RAM
 * (DeviceRamLevel).
 */
package taurus

import com.alibaba.dingtalk.memory.monitor.DeviceRamLevel

object DeviceLevel {

    @JvmStatic
    fun level(): Int = when (DeviceRamLevel.getRamLevel()) {
        DeviceRamLevel.HIGH -> 0
        DeviceRamLevel.MEDIUM -> 1
        DeviceRamLevel.LOW -> 2
    }
}
