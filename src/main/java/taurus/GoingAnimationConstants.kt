/*
 * File-private timing, frame and scale values; being private, only declarations in this file can
 * use them.
 */
package taurus

private const val DURATION_MS = 800L
private const val FRAME_COUNT = 60

// 缩放比例
private const val SCALE_MAX = 0.8f
private const val MID_SCALE  = 0.6f
private const val LOW_SCALE  = 0.3f
private const val SCALE_MIN = 0.2f
private const val SHORT_DELAY_MS = 48L
private const val LONG_DELAY_MS  = 1600L
private const val TAIL_DELAY_MS  = 96L
