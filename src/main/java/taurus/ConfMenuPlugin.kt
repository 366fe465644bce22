/*
 * Opens the conference menu anchored at the tapped view, using the panel binding's callback.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

open class ConfMenuPlugin : PluginInflater {

    override fun onClick(pluginContext: PluginInflater.PanelBinding, anchorView: View) {
        ConfMenu.show(pluginContext.callback, anchorView)
    }
}
