/*
 * Extends BeautifyEffectController with the UI events a beauty panel feeds in: slider progress,
 * the skin panel being shown, and a change of active panel.
 */
package taurus

import androidx.fragment.app.Fragment

/**
 * beautify effect processing interface
 */
interface BeautifyEffectProcessor : BeautifyEffectController {

    fun onSkinProgressChanged(progress: Int, isFromUser: Boolean)

    /**
     * on beautify panel shown
     */
    fun onSkinPanelShown()

    /**
     * set active panel
     */
    fun setActivePanel(panel: Fragment?)
}
