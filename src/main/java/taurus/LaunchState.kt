/*
 * Whether this start of the IM module is the first launch (no conversations synced yet); the IM
 * start phase records it and the conversation preloader reads it.
 */
package taurus

object LaunchState {
    @JvmStatic
    var isFirstLaunch: Boolean = false
}
