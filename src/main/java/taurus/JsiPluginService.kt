/*
 * Keeps JS plugin instances keyed by plugin id and serves the native bridge callbacks against
 * them. sendMessage creates a context through the plugin isolate obtained at construction and
 * stores the instance once creation succeeds. invokeCallback then calls the main API of that
 * instance and hands back the decoded response data, and removeListener disposes of it and forgets
 * it. The two maps are the only shared state, so sendMessage must succeed before invokeCallback
 * can reach a plugin, and failures in those two reach the caller's callback.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.lightapp.jsi.JSIResponse

class JsiPluginService : NativeBridgeCallbacks {

    private val logTag = "JSIServiceImpl"

    private val plugins = HashMap<String?, PluginInstance>()
    private val jsPaths = HashMap<String?, String?>()
    private val isolate: PluginContextFactory

    init {
        val isolateFactory = LightAppRuntimeReverseInterface.getInterfaceImpl().newPluginIsolate(null)
        isolate = isolateFactory
    }

    override fun sendMessage(
        pluginId: String?,
        jsPath: String?,
        callback: SimpleCallback<Void?>?
    ) {
        try{
            if (plugins[pluginId] == null){
                // The JS path is recorded before the context exists, so getStatus can return it
                // while creation is still pending.
                jsPaths.put(pluginId, jsPath)
                isolate.createPluginContext(pluginId!!, object :
                    ResultCallback7<PluginInstance> {

                    override fun onSuccess(instance: PluginInstance) {
                        onPluginCreated(instance)
                    }

                    fun onPluginCreated(instance: PluginInstance) {
                        // The instance becomes callable only here; until then callApiInternal
                        // finds no entry and fails with code "-1".
                        plugins.put(pluginId, instance)
                        callback?.onResult(null)
                    }

                    override fun onException(code: String?, reason: String?) {
                        callback?.onFailure(code, reason)
                        TaurusLog4.logError(logTag, "createPluginContext pluginId ${pluginId} onException reason: ${reason}")
                    }
                })
            }else {
                // A repeated request for an id that already has an instance reports success
                // without creating a second context.
                callback?.onResult(null)
                TaurusLog4.logError(logTag, "pluginId already create !")
            }
        }catch (e: Exception){
            callback?.onFailure("-1", e.message)
            TaurusLog4.logError(logTag, "createPluginContext pluginId ${pluginId} onException: ${e.message}")
        }
    }

    override fun invokeCallback(pluginId: String?, array: JSONArray?, callback: SimpleCallback<Any?>?) {
        // Every bridge invocation targets the API named "main" on the stored instance.
        callApiInternal(pluginId,"main",array,callback)
    }

    private fun callApiInternal(pluginId:String?, apiName: String, array: JSONArray?, callback: SimpleCallback<Any?>?) {
        try{
            if (plugins[pluginId] != null){
                val plugin = plugins[pluginId]
                if (plugin != null) {
                    // A null argument array is sent as an empty JSONArray so the plugin always
                    // receives an array.
                    plugin.callApi(apiName, array?: JSONArray(), object : ResultCallback7<Any>{
                        override fun onException(code: String?, reason: String?) {
                            callback?.onFailure(code, reason)
                            TaurusLog4.logError(logTag, "callApi pluginId ${pluginId} onException reason: ${reason}")
                        }

                        override fun onSuccess(data: Any) {
                            // The raw result is stringified and parsed as a JSIResponse, and only
                            // its data field reaches the caller; for example, a result whose JSON
                            // has data 5 yields 5.
                            val bean = JSONObject.parseObject(data.toString(), JSIResponse::class.java)
                            callback?.onResult(bean.data)
                        }

                    })
                }
            }else {
                callback?.onFailure("-1", "callApi pluginId not create !")
                TaurusLog4.logError(logTag, "callApi pluginId not create id: ${pluginId}")
            }
        }catch (e: Exception){
            callback?.onFailure("-1", e.message)
            TaurusLog4.logError(logTag, "callApi pluginId ${pluginId} onException: ${e.message}")
        }
    }

    override fun removeListener(pluginId: String?) {
        try{
            if (plugins[pluginId] != null){
                val plugin = plugins[pluginId]
                // The instance is disposed before both map entries are dropped, so afterwards
                // getStatus returns null and invokeCallback fails for this id.
                plugin?.dispose()
                plugins.remove(pluginId)
                jsPaths.remove(pluginId)
            }else {
                TaurusLog4.logError(logTag, "pluginId already dispose id: ${pluginId}")
            }
        }catch (e: Exception){
            TaurusLog4.logError(logTag, "dispose pluginId ${pluginId} onException: ${e.message}")
        }
    }

    override fun getStatus(pluginId: String?): String? {
        // Returns the path stored by sendMessage; an id never sent, or already removed, gives null
        // and an error log.
        if (jsPaths[pluginId] != null){
            return jsPaths[pluginId]
        }else{
            TaurusLog4.logError(logTag, "getJSPath is null id: ${pluginId}")
            return null
        }
    }
}
