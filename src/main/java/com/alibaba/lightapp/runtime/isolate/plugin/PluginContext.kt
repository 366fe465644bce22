/*
 * Loads one plugin's worker script and runs it in its own JS context, then routes that plugin's
 * API calls through the shared isolate. innerInit fetches the script through PIDownloadManager. On
 * the isolate's JSI thread it then builds a plugin object in the isolate's main context, creates a
 * new context, copies that object's properties onto the new global and runs the script there. The
 * shared state is the sJSEngineInitialized flag: callApi refuses calls until it is set, and
 * dispose clears it. All three post their work to the JSI thread, so JS access runs in queue order
 * there.
 */
package com.alibaba.lightapp.runtime.isolate.plugin

import com.alibaba.fastjson.JSONArray
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSVoid
import com.alibaba.lightapp.runtime.isolate.plugin.download.PIDownloadManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import taurus.PluginContextFactory
import taurus.PluginInstance
import taurus.ResultCallback7
import taurus.ValueCallback3
import java.util.concurrent.atomic.AtomicBoolean

class PluginContext(
    private val pluginId: String,
    
    private val pluginIsolate: PluginIsolate,
    private val errorListener: PluginContextFactory.ErrorListener? = null
) : PluginInstance {
    /**
     * Init and dispose both lock on this object. It is set only after the worker script runs
     * without an exception, so a failed init leaves it false and a later innerInit call tries
     * again.
     */
    private val sJSEngineInitialized = AtomicBoolean(false)
    private var jsContext: JSContext? = null

    override fun getPluginId(): String {
        return pluginId
    }

    internal fun innerInit(callback: ResultCallback7<Void?>?) {
        PIDownloadManager.getPluginJs(getPluginId(), object : ValueCallback3<String?> {
            override fun onResult(file: String?) {
                pluginIsolate.postInJSIThread(object : Runnable {
                    override fun run() {
                        synchronized(sJSEngineInitialized) {
                            // A repeated innerInit after a successful one reports success without
                            // loading or running anything again.
                            if (sJSEngineInitialized.get()) {
                                callback?.onSuccess(null)
                                return
                            }

                            if (file.isNullOrEmpty()) {
                                callback?.onException("-1", "get index.worker.js null")
                                traceAndCallback("get index.worker.js null")
                                return
                            }

                            // Builds one fresh object holding the properties returned by
                            // getPluginContext plus the runtime globals listed in RUNTIME_VARS.
                            // For pluginId "p1" the call passes {pluginId: 'p1'}, and the object's
                            // own properties later become globals of the new context.
                            val fileContent = """Object.assign({}, AFAppX.getPluginContext({pluginId: '${getPluginId()}'}),$RUNTIME_VARS)""".trimIndent()
                            val resultObject = pluginIsolate.mJsContext
                                ?.executeJS(fileContent, "app-plugin-${getPluginId()}.js")

                            val pluginObject = resultObject as? JSObject

                            // If building the object threw, the partial result is released and
                            // init stops before any new context is created.
                            if (pluginIsolate.mJsContext?.hasException() == true) {
                                pluginObject?.delete()

                                val jsException = pluginIsolate.mJsContext?.exception
                                val message = jsException?.toString(pluginIsolate.mJsContext)
                                callback?.onException("-1", message)
                                traceAndCallback("inject RUNTIME_VARS exception $message")
                                jsException?.delete()
                                return
                            }

                            // The context name is the prefix plus the pluginId, for example
                            // "APP-Plugin-JSContext-p1".
                            jsContext = pluginIsolate.mJsContext?.jsEngine?.createContext(APP_PLUGIN_CONTEXT + getPluginId()) 

                            val global = jsContext?.globalObject()
                            if (jsContext != null && global != null) {
                                // The global is stored under "self" so that worker code referring
                                // to self reaches the global object.
                                global.set(jsContext, "self", global)
                                global.set(jsContext, "AlipayTimersExecution", JSVoid())
                            }

                            // nativeLog is removed from the new global before the plugin's
                            // properties are copied onto it.
                            removeObj(jsContext)
                            if (jsContext != null && global != null) {
                                // Joins the new context to the main context's group; the loop
                                // below reads values in the main context and sets them on the new
                                // global.
                                jsContext?.setGroup(pluginIsolate.mJsContext)

                                // Copy the plugin context's properties into the new context's global object
                                val objectKeys = pluginObject?.getOwnPropertyNames(pluginIsolate.mJsContext)
                                if (objectKeys != null) {
                                    // Each key and value handle is deleted right after it is set,
                                    // so native references are released one pair at a time instead
                                    // of piling up.
                                    for (i in 0 until objectKeys.length(pluginIsolate.mJsContext)) {
                                        val key = objectKeys.get(pluginIsolate.mJsContext, i)
                                        val value = pluginObject!!.get(pluginIsolate.mJsContext, key)
                                        global.set(jsContext, key, value)
                                        value?.delete()
                                        key?.delete()
                                    }
                                }
                                objectKeys?.delete()
                                global?.delete()

                                pluginObject?.delete()

                                // The worker script runs only after the globals are in place, so
                                // its top-level code already sees console, the timer functions and
                                // the plugin's properties.
                                jsContext?.executeJS(file, getPluginId() + "/index.worker.js")
                                
                                if (jsContext?.hasException() == true) {
                                    val jsException = jsContext?.exception
                                    val message = jsException?.toString(jsContext)
                                    callback?.onException("-1", message)
                                    traceAndCallback("invoke index.worker.js exception $message")
                                    jsException?.delete()
                                    jsContext?.dispose()
                                    jsContext = null
                                    return
                                }

                                sJSEngineInitialized.set(true)
                                callback?.onSuccess(null)
                            } else {
                                callback?.onException("-1", "create plugin context fail")
                                traceAndCallback("create plugin context fail")
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * The check runs on the JSI thread, so it sees the effect of any init or dispose queued before
     * it. A call made before a successful init gets code "-1".
     */
    override fun callApi(
        api: String,
        args: JSONArray?,
        callback: ResultCallback7<Any>?
    ) {
        pluginIsolate.postInJSIThread(object : Runnable {
            override fun run() {
                if (sJSEngineInitialized.get()) {
                    pluginIsolate.callApi(getPluginId(), api, args, callback)
                } else {
                    callback?.onException("-1", "pluginContext not init")
                }
            }
        })
    }

    /**
     * After the context is disposed the flag goes back to false, so callApi rejects calls and a
     * later innerInit builds a new context.
     */
    override fun dispose() {
        pluginIsolate.postInJSIThread(object : Runnable {
            override fun run() {
                synchronized(sJSEngineInitialized) {
                    jsContext?.dispose()

                    sJSEngineInitialized.set(false)
                }
            }
        })

    }

    private fun removeObj(jsContext: JSContext?) {
        val global = jsContext?.globalObject()
        global?.remove(jsContext, "nativeLog")
        global?.delete()
    }

    /**
     * Every failure path in innerInit calls this as well as the caller's onException, so the error
     * is both traced and reported to errorListener with code "-1".
     */
    private fun traceAndCallback(tips: String) {
        MiniLogger.tracePI(TAG, tips)
        errorListener?.onError(getPluginId(), "-1", tips)
    }

    companion object {
        /**
         * Object shorthand: each name becomes a property of the same name holding the main
         * context's global of that name.
         */
        private const val RUNTIME_VARS = "{console,performance,setTimeout,setInterval,clearTimeout,clearInterval,navigator}"
        private const val TAG = "PluginContext"
        private const val APP_PLUGIN_CONTEXT = "APP-Plugin-JSContext-"
    }
}
