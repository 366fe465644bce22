/*
 * The app's default message boxes (to-do and new contacts) whose unread state the launcher badge
 * sums; clearing or removing the badge resets them through MessageBoxManager2.
 */
package taurus

object MessageBoxManager {

    /**
     * Message app codes of the to-do tab (AppNavigatorProcessor) and of the new-contacts list
     * (NewContactListActivity).
     */
    val DEFAULT_MODULES = listOf("todo", "tongxunlu")

    fun resetDefaultModules() {
        MessageBoxManager2.reset(DEFAULT_MODULES)
    }
}
