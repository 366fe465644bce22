/*
 * Whether this start of the IM module is the first launch (no conversations synced yet); the IM
 * start phase records it (ImPhase0Activator, as ImCoreImpl.isFirstLaunch) and the conversation
 * preloader reads it.
 */
package taurus

object LaunchState {
    @JvmStatic
    var isFirstLaunch: Boolean
        get() = ImCoreImpl.isFirstLaunch
        set(value) {
            ImCoreImpl.isFirstLaunch = value
        }
}
