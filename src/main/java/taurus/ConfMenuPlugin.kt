/*
 * Opens the conference menu anchored at the tapped view, using the panel binding's callback.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

open class ConfMenuPlugin : PanelBinder {

    override fun bindPanel(pluginContext: PanelBinder.PanelBinding, anchorView: View) {
        ConfMenu.showMenu(pluginContext.callback, anchorView)
    }
}
