/*
 * Holds one CPU reading in jiffies per second, defaulting to zero.
 */
package taurus

data class CpuUsage(val jiffiesPerSecond: Double = 0.0)
