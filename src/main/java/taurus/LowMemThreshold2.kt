/*
 * Four fractional limits for Java heap and physical memory. MemMonitorConfig.build always supplies
 * the pairs 0.25 and 0.15.
 */
package taurus

data class LowMemThreshold2(
    val javaHeapLow: Float,
    val javaHeapVeryLow: Float,
    val physicLow: Float,
    val physicVeryLow: Float
) {
    override fun toString(): String =
        "LowMemThreshold(javaHeapLow=$javaHeapLow, javaHeapVeryLow=$javaHeapVeryLow, physicLow=$physicLow, physicVeryLow=$physicVeryLow)"
}
