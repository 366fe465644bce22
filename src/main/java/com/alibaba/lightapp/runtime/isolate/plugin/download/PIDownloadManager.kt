/*
 * Fetches a plug-in's worker script for a plugin isolate through the JS provider of the plug-in
 * settings (PluginConfigStore); without a provider the callback gets "" at once.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.download

import taurus.PluginConfigStore
import taurus.ValueCallback3

object PIDownloadManager {

    fun getPluginJs(pluginId: String, callback: ValueCallback3<String?>) {
        val provider = PluginConfigStore.getJsProvider()
        if (provider == null) {
            callback.onResult("")
            return
        }
        provider.getPluginJs(pluginId, object : ValueCallback3<String> {
            override fun onResult(result: String) {
                callback.onResult(result)
            }
        })
    }
}
