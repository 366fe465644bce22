package taurus

/**
 * Holds the log tag that ApplySpeakItemView uses when a setting change arrives.
 */
object ApplySpeakItemViewConstants {
    const val logTag: String = "ApplySpeakItemView"
}
