package taurus

/**
 *
 * @Desc 内存状态阈值，与可用率比较
 *
 */

data class MemStatusThreshold(
    val critical: Float,
    val low: Float,
    val moderate: Float
)
