/*
 * Sorts the device into LOW, MEDIUM or HIGH by total memory in kilobytes from MemInfoSource,
 * computing the level on first read and caching it in the companion for every later read.
 */
package com.alibaba.health.memory.monitor

import taurus.MemInfoSource
import taurus.MemLogger

enum class DeviceRamLevel {

    LOW,
    MEDIUM,
    HIGH,
    ;

    companion object {

        /**
         * 4 * 1024 * 1024 KB is 4 GiB, and totals up to and including it are LOW; the MEDIUM bound
         * is 6 GiB in the same way.
         */
        private val MEM_LOW_KB = 4 * 1024 * 1024

        private val MEM_MEDIUM_KB = 6 * 1024 * 1024

        private var mRamLevel: DeviceRamLevel? = null

        val ramLevel: DeviceRamLevel
            get() {
                if (mRamLevel != null) return mRamLevel!!
                // A non-positive total triggers one refresh before the value is read again.
                if (MemInfoSource.memInfo().totalKb() <= 0) {
                    MemInfoSource.refresh()
                }
                val totalKb = MemInfoSource.memInfo().totalKb()
                // unknown memory size falls back to MEDIUM without logging
                if (totalKb == 0L) {
                    mRamLevel = MEDIUM
                    return mRamLevel!!
                }
                // Example: 5,000,000 KB is above 4,194,304 but not above 6,291,456, so the level
                // is MEDIUM.
                return when {
                    totalKb <= MEM_LOW_KB -> {
                        LOW
                    }
                    totalKb <= MEM_MEDIUM_KB -> {
                        MEDIUM
                    }
                    else -> {
                        HIGH
                    }
                }.apply {
                    mRamLevel = this
                    MemLogger.log("DeviceRamLevel", "init DeviceRamLevel $mRamLevel")
                }
            }
    }
}
