/*
 * A status bar that also relays status changes to its listener items.
 */
package taurus

class ConfStatusBar : CommonStatusBar(), StatusListener2 {
    override fun onStatusChanged(status: Int) {
        statusItems.filterIsInstance<StatusListener2>().forEach { it.onStatusChanged(status) }
    }
}
