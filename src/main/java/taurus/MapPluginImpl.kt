/*
 * The MapPlugin the registry (ServiceRegistry3) builds for "taurus_map_plugin": a plain stand-in
 * for the map provider's plug-in, which this build does not have (no map engine). It reports maps
 * as unavailable and gives no map page, and keeps the RawConfig the plug-in manager hands it.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment

class MapPluginImpl : MapPlugin(), RawConfigAware {

    override var rawConfig: RawConfig? = null

    override fun isAvailable(context: Context): Boolean = false

    override fun createMapFragment(params: MapFragmentParams): TaurusMapFragment? = null
}
