/*
 * Toggles screen sharing on click: an active share opens the stop dialog, otherwise screencasting
 * starts. setPluginContext must run first, because reading an unset lateinit property throws.
 */
package taurus

import android.view.View

class PluginClickListener : View.OnClickListener {

    private lateinit var pluginContext: PanelBinder.PanelBinding

    fun setPluginContext(pluginContext: PanelBinder.PanelBinding) {
        this.pluginContext = pluginContext
    }

    override fun onClick(v: View?) {
        val sharing = pluginContext.session?.signalService?.isSharing ?: false
        if (sharing) {
            ScreenShareStopDialog.show(pluginContext.context, pluginContext.session)
        } else {
            ScreencastHelper.start(pluginContext.fragment, pluginContext.session)
        }
    }
}
