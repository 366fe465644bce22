/*
 * Forwards every call to the interface defaults, so it reports Phone size and orientation 0,
 * ignores configuration changes, and never stores or notifies listeners.
 */
package taurus

import android.content.res.Configuration

internal class DefaultLayoutController: LayoutController {
    override fun getLayoutSize() = super.getLayoutSize()

    override fun onConfigurationChanged(config: Configuration) = super.onConfigurationChanged(config)

    override fun addLayoutChangeListener(listener: LayoutController.LayoutChangeListener) = super.addLayoutChangeListener(listener)

    override fun getScreenOrientation(): Int {
        return super.getScreenOrientation()
    }

    override fun removeLayoutChangeListener(listener: LayoutController.LayoutChangeListener) = super.removeLayoutChangeListener(listener)

    override fun release() = super.release()
}
