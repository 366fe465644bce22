/*
 * Lazy initializer that creates a new running control panel on each call.
 */
package taurus

internal object RunningPanelFactory : () -> RunningControlPanel {

    override fun invoke() = RunningControlPanel()
}
