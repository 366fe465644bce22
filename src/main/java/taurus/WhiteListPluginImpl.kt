/*
 * Supplies a pull-whitelist plugin that accepts no URL. build returns this instance.
 */
package taurus

import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.PullWhiteListHelperPlugin

class WhiteListPluginImpl : ModuleProxyBuilder, PullWhiteListHelperPlugin {
    override fun build(): Any {
        return asPlugin()
    }

    /**
     * Returns false for every URL, including null.
     */
    override fun inWhite(url: String?): Boolean {
        return false
    }

    fun asPlugin(): PullWhiteListHelperPlugin {
        return this
    }
}
