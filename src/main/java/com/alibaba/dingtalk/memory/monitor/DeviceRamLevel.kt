/*
 * Sorts the device's total RAM into three levels, works the level out once on first request and
 * keeps it in the companion for the rest of the process. Thresholds are in kilobytes: up to 4 GiB
 * is LOW, up to 6 GiB is MEDIUM, and anything above is HIGH.
 */
package com.alibaba.dingtalk.memory.monitor

import taurus.MemorySource
import taurus.TaurusLogger

internal enum class DeviceRamLevel {
    LOW,
    MEDIUM,
    HIGH;


    companion object {
        private var mRamLevel: DeviceRamLevel ?= null

        private const val MEM_LOW_KB = 4 * 1024 * 1024
        private const val MEM_MEDIUM_KB = 6 * 1024 * 1024

        fun getRamLevel(): DeviceRamLevel {
            mRamLevel?.let { return it }
            // If the source has no total yet, it is asked to refresh before the value is read a
            // second time.
            if (MemorySource.memoryInfo().totalMemKb() <= 0) {
                MemorySource.refresh()
            }
            val memKb = MemorySource.memoryInfo().totalMemKb()
            // Total memory still unknown: assume a mid-range device
            if (memKb <= 0L) {
                mRamLevel = MEDIUM
                return MEDIUM
            }

            mRamLevel = if (memKb <= MEM_LOW_KB) {
                LOW
            } else if (memKb <= MEM_MEDIUM_KB) {
                MEDIUM
            } else {
                HIGH
            }

            TaurusLogger.logDebug("DeviceRamLevel", "init DeviceRamLevel $mRamLevel")
            return mRamLevel!!
        }
    }
}
