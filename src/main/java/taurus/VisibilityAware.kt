/*
 * Lets a component be told whether it is visible.
 */
package taurus

interface VisibilityAware {

    fun setVisibleState(visible: Boolean)
}
