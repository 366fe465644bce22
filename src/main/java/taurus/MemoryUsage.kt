/*
 * Holds JVM and native memory in megabytes; null means that reading is absent.
 */
package taurus

data class MemoryUsage(val jvmMb: Double? = null, val nativeMb: Double? = null)
