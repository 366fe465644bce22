/*
 * Reserves a fixed top of one icon size and a fixed bottom of a large icon plus an item size
 * whenever attached, and ignores configuration changes.
 */
package taurus

import android.content.res.Configuration

internal class SimpleDocPaddingController() : DocPaddingController() {
    override fun updatePadding() {
        if (!isActive) return
        applyMargins((LargeScreenConstants.ICON_SIZE),
            (LargeScreenConstants.LARGE_ICON_SIZE + LargeScreenConstants.ITEM_SIZE))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
