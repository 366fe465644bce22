/*
 * Abstract map plugin contract registered under taurus_map_plugin without caching. A caller checks
 * isAvailable for a context, then asks createMapFragment for a fragment built from the given
 * params; that call may return null.
 */
package taurus

import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@Deprecated("")
@RegisterPlugin(value = "taurus_map_plugin", cacheType = PluginCacheType.NO_CACHE)
abstract class MapPlugin : OpenPlugin() {
    companion object {
        const val PLUGIN_NAME = "taurus_map_plugin"
    }
    
    abstract fun isAvailable(context: android.content.Context): Boolean
    abstract fun createMapFragment(params: MapFragmentParams): TaurusMapFragment?
}
