/*
 * A padding controller that, while active, sets both margins to zero on every update and does
 * nothing when the configuration changes.
 */
package taurus

import android.content.res.Configuration

internal class ConfigAwareLayout : DocPaddingController() {
    override fun updatePadding() {
        if (!isActive) {
            return
        }

        applyMargins(0, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }
}
