/*
 * Runtime channel of a plugin isolate. init fetches the mini-program framework script (which
 * defines AFAppX, whose getPluginContext PluginContext calls) through the plug-in settings'
 * downloader, or the fallback downloader when the first gives nothing, and runs it in the main JS
 * context on the JSI thread. callApi: the JS entry through which the native side calls a plug-in's
 * API is not named anywhere in the tree, so every call is answered with error "-1".
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONArray
import com.alibaba.jsi.standard.JSContext
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import taurus.PluginConfigStore
import taurus.PluginContextFactory
import taurus.PluginDownloader
import taurus.ResultCallback7
import taurus.ValueCallback3

class RuntimeChannel(
    private val jsContext: JSContext,
    private val threadHelper: ThreadHelper,
    private val errorListener: PluginContextFactory.ErrorListener?,
) : IJsRuntimeChannel {

    @Volatile
    private var disposed = false

    override fun init(callback: ResultCallback7<Void?>) {
        download(PluginConfigStore.getDownloader(), object : ValueCallback3<String> {
            override fun onResult(result: String) {
                if (result.isNotEmpty()) {
                    runAppx(result, callback)
                    return
                }
                download(PluginConfigStore.getFallbackDownloader(), object : ValueCallback3<String> {
                    override fun onResult(result: String) {
                        runAppx(result, callback)
                    }
                })
            }
        })
    }

    private fun download(downloader: PluginDownloader?, callback: ValueCallback3<String>) {
        if (downloader == null) {
            callback.onResult("")
        } else {
            downloader.download(callback)
        }
    }

    private fun runAppx(script: String, callback: ResultCallback7<Void?>) {
        threadHelper.postInJSIThread(Runnable {
            if (disposed || jsContext.isDisposed) {
                fail(callback, "runtime context disposed")
                return@Runnable
            }
            if (script.isEmpty()) {
                fail(callback, "get appx script null")
                return@Runnable
            }
            jsContext.executeJS(script, APPX_SCRIPT_NAME)?.delete()
            if (jsContext.hasException()) {
                val exception = jsContext.exception
                val message = exception?.toString(jsContext)
                exception?.delete()
                fail(callback, "run appx exception $message")
                return@Runnable
            }
            callback.onSuccess(null)
        })
    }

    override fun callApi(pluginId: String, api: String, args: JSONArray?, callback: ResultCallback7<Any>?) {
        callback?.onException("-1", "plugin api entry unavailable: $pluginId.$api")
    }

    override fun dispose() {
        disposed = true
    }

    private fun fail(callback: ResultCallback7<Void?>, reason: String) {
        callback.onException("-1", reason)
        errorListener?.onError(null, "-1", reason)
    }

    private companion object {
        const val APPX_SCRIPT_NAME = "af-appx.js"
    }
}
