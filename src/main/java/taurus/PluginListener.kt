/*
 * Callbacks for a plugin attaching to or detaching from an AdShowInfo.
 */
package taurus

interface PluginListener {

    fun onAttached(adShowInfo: AdShowInfo?)

    fun onDetached(adShowInfo: AdShowInfo?)

}
