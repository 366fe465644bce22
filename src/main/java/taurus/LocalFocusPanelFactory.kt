/*
 * Lazy initializer that creates a new local focus panel on each call.
 */
package taurus

internal object LocalFocusPanelFactory : () -> LocalFocusPanel {

    override fun invoke() = LocalFocusPanel()
}
