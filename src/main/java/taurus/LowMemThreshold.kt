package taurus

/**
 *
 * @Desc 可用内存阈值
 *
 */

data class LowMemThreshold(
    val javaHeapLow: Float,
    val javaHeapVeryLow: Float,
    val physicLow: Float,
    val physicVeryLow: Float
)
