/*
 * Plugin contract for attaching to an Activity, tracking a current AdShowInfo and registering
 * PluginListener instances.
 */
package taurus

import android.app.Activity

interface ContainerPlugin: MeetingComponent {
    fun attachTo(activity: Activity, adShowInfo: AdShowInfo?)
    fun addListener(pluginListener: PluginListener?)
    fun setCurrent(adShowInfo: AdShowInfo?)
    fun getCurrent(): AdShowInfo?
    fun removeListener(pluginListener: PluginListener?)
}
