/*
 * A callback with no arguments, called when a layout has changed.
 */
package taurus

interface LayoutListener {
    fun onLayoutChanged()
}
