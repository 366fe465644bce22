/*
 * Runs a JS extension through the native bridge and returns its result as a fastjson JSONObject.
 * launch first sends the script named by javaScriptId and jsPath with sendMessage. Once that
 * succeeds, it calls invokeCallback on the same id with a one-element argument array built from
 * the ContextParam. Results and failures from the bridge reach dataCallback on ThreadPool, while
 * early failures are reported on the calling thread.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam

/**
 * ExtensionLauncher for JSI-Extension
 * 启动指定JSI插件
 */
@RegisterPlugin("taurus_jsi_extension_launcher")
open class JsiExtensionLauncher : ExtensionLauncher {

    /**
     * 启动参数中的key
     */
    interface LaunchParamKeys {
        companion object {
            const val JAVASCRIPT_ID_KEY = "javaScriptId"
            const val JS_PATH_KEY = "jsPath"
        }
    }

    private val launcherName = "JSIExtensionLauncher"


    /**
     * @param extensionType 类型
     */
    override fun supports(extensionType: String): Boolean {
        // Case-sensitive: only the exact string JS is accepted.
        return "JS" == extensionType
    }

    /**
     * Missing launch keys default to empty strings instead of failing. Locally raised failures are
     * reported with code -1, and bridge failures pass on the bridge's own code and message.
     */
    override fun launch(context: Context, launchParams: Map<String, String>, contextParam: ContextParam?, dataCallback: ApiCallback<JSONObject>?) {
        try {
            val jsiService = ServiceLocator2.getImplementation(NativeBridgeCallbacks::class.java)
            val javaScriptId = launchParams[LaunchParamKeys.JAVASCRIPT_ID_KEY] ?: ""
            val jsPath = launchParams[LaunchParamKeys.JS_PATH_KEY] ?: ""
            if (jsiService != null) {
                // Example: methodName "open" with params {a:1} gives
                // [{"from":"open","params":{"a":1}}]. Params are round-tripped through a JSON
                // string, so any object becomes a fastjson JSONObject.
                val argsArray = JSONArray()
                val argsObj = JSONObject()
                argsObj.put("from", contextParam?.methodName)
                argsObj.put("params", JSON.parseObject(JSON.toJSONString(contextParam?.params)))
                argsArray.add(argsObj)
                val bridge = ServiceLocator2.getImplementation(NativeBridgeCallbacks::class.java)
                if (bridge != null)
                    bridge.sendMessage(javaScriptId, jsPath, object : SimpleCallback<Void?>{
                        override fun onResult(v: Void?) {
                            bridge.invokeCallback(javaScriptId, argsArray, object : SimpleCallback<Any?> {
                                override fun onResult(o2: Any?) {
                                    // The result is parsed from its toString text, so it must be
                                    // JSON object text; a parse failure is reported as -1 with
                                    // "data parse error".
                                    ThreadPool.getInstance().execute(Runnable {
                                        try {
                                            val `object` = JSONObject.parseObject(o2.toString())
                                            dataCallback?.onSuccess(`object`)

                                        } catch (e2: Exception) {
                                            dataCallback?.onException("-1", "data parse error")
                                            WorkLog.logError(launcherName, "data parse error: " + e2.message)
                                        }
                                    })
                                }

                                override fun onFailure(s2: String?, s3: String?) {
                                    WorkLog.logError(launcherName, "data parse error: " + s3)
                                    ThreadPool.getInstance().execute(Runnable {
                                        dataCallback?.onException(s2, s3)
                                    })
                                }
                            })

                        }

                        // Fires when sendMessage fails, in which case invokeCallback is never
                        // called.
                        override fun onFailure(s: String?, s1: String?) {
                            WorkLog.logError(launcherName, "data parse error: " + s1)
                            ThreadPool.getInstance().execute(Runnable {
                                dataCallback?.onException(s, s1)
                            })
                        }
                    })
            } else {
                WorkLog.logError(launcherName, "jsiService is null")
                dataCallback?.onException("-1", "jsiService is null!")
            }
        } catch (e1: Exception) {
            // Covers synchronous failures only, such as building the arguments. Errors inside the
            // thread-pool tasks are handled within those tasks.
            WorkLog.logError(launcherName, "launch jsi extension failed: " + e1.message)
            dataCallback?.onException("-1", "launch jsi extension failed!")
        }

    }
}
