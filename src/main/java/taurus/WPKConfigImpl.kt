/*
 * Gives the runtime the WPK gateway URL, read through ConfigResolver from the taurus_wpk_gateway
 * string resource. build returns this instance.
 */
package taurus

import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.WPKConfigPlugin

class WPKConfigImpl : ModuleProxyBuilder, WPKConfigPlugin {
    override fun build(): Any {
        return asPlugin()
    }

    fun asPlugin(): WPKConfigPlugin {
        return this
    }

    override fun getWPKUrl(): String {
        return ConfigResolver.getString(LightAppR.string.taurus_wpk_gateway)
    }
}
