package taurus

/**
 * Holds only a private log tag string for the speed-mode item.
 */
object SpeedModeConstants {
    private const val TAG = "SpeedModeItemView"
}
