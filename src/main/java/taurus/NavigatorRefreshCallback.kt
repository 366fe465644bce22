/*
 * A single callback that asks the listener to refresh the navigator.
 */
package taurus

interface NavigatorRefreshCallback {
    fun onRefresh()
}
