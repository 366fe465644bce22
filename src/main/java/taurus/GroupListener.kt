/*
 * Callback told when a group's overall enabled state changes.
 */
package taurus

interface GroupListener {
    fun onGroupChanged(group: String, enabled: Boolean)
}
