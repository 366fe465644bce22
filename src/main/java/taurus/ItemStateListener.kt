/*
 * Receives selection changes for named items and a signal that all selections were cleared.
 */
package taurus

interface ItemStateListener {
    fun onItemSelected(name: String, selected: Boolean)
    fun onClear()
}
