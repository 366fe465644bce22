package taurus

/**
 *
 * @Desc 可用内存
 *
 */

data class AvailableMem(val maxKb: Long, val availKb: Long, val availRate: Float)
