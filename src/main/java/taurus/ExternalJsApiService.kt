/*
 * Bridges the host's JS API dispatch to an ExtensionJsBridgeService. process turns each incoming
 * ApiRequest2 into a JsRequest and forwards it to the bridge, and JsCallbackAdapter turns the
 * bridge's JsResult back into JsApiCallback2 success or error calls. The bridge lives in
 * bridgeService, which onClose creates and onRefresh tears down with onDestroy. Until onClose has
 * run, process fails and getApiNameList reports only the three exclusive names. When the bridge
 * needs an activity result, startActivityListener registers an ActivityResultCallback with the
 * TaurusWebContainer, which routes the result back to the bridge.
 */
package taurus

import android.content.Context
import android.content.Intent
import com.alibaba.android.dingtalk.extension.js.JsCallback
import com.alibaba.android.dingtalk.extension.js.JsRequest
import com.alibaba.android.dingtalk.extension.js.JsResult
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.UUID

class ExternalJsApiService : BaseApiService() {
    /**
     * Null until onClose builds it, and every method checks it first: before that point process
     * logs and returns false, and onRefresh does nothing.
     */
    private var bridgeService: ExtensionJsBridgeService? = null

    /**
     * onClose installs this on the bridge. Each startActivityForResult creates a new
     * ActivityResultCallback and registers it with the web container, so the result reaches
     * bridgeService.onActivityResult with whatever requestCode the container supplies. Here the
     * requestCode is only logged.
     */
    private val startActivityListener: JsServicePlugin.OnStartActivityListener = object : JsServicePlugin.OnStartActivityListener {
        override fun onStartActivityForResult(requestCode: Int) {
            WorkLog.logWarn(TAG, "invoke startActivityForResult. requestCode is $requestCode")

            val h5ActivityResultCallback: ActivityResultCallback = object : ActivityResultCallback {
                override fun onGetResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    WorkLog.logWarn(TAG, "OnH5ActivityResult.onGetResult(), requestCode=$requestCode, resultCode=$resultCode")
                    // The field is read when the result arrives, so if onClose has since replaced
                    // the bridge, the result goes to the new instance.
                    if (bridgeService != null) {
                        bridgeService?.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }

            // 注册结果回调，收到结果后转发给bridgeService
            val webContainer = ServiceLocator2.getImplementation(TaurusWebContainer::class.java)
            // With no registered TaurusWebContainer the callback is never registered, so the
            // bridge gets no result.
            if (webContainer != null)
                webContainer.registerResultListener(h5ActivityResultCallback)
        }
    }

    override fun onClose() {
        bridgeService = ExtensionJsBridgeService.buildInstance()
        if (bridgeService != null) {
            bridgeService!!.setOnStartActivityListener(startActivityListener)
        }
    }

    /**
     * Returns true once the request is handed to the bridge. Returns false, after logging, when
     * the name, bridge, request or its context is missing. For the three exclusive names the real
     * API name is read from args["api"]. Any other name is itself the API name. Unsubscribe is
     * given no callback, so apiCallback is never invoked for it.
     */
    override fun process(s: String?, apiRequest: ApiRequest2?, apiCallback: JsApiCallback2?): Boolean {
        if (s != null && bridgeService != null && apiRequest != null && apiRequest.getContext() != null) {
            val callbackId = UUID.randomUUID().toString()

            when (s) {
                ApiNames.EXCLUSIVE_INVOKE -> {
                    if (bridgeService != null) {
                        bridgeService!!.invokeApi(buildRequestFromContext(apiRequest), JsCallbackAdapter(apiCallback))
                    }
                    return true
                }
                ApiNames.EXCLUSIVE_SUBSCRIBE -> {
                    if (bridgeService != null) {
                        bridgeService!!.subscribe(buildRequestFromContext(apiRequest), JsCallbackAdapter(apiCallback))
                    }
                    return true
                }
                ApiNames.EXCLUSIVE_UNSUBSCRIBE -> {
                    if (bridgeService != null) {
                        bridgeService!!.unsubscribe(buildRequestFromContext(apiRequest))
                    }
                    return true
                }
                else -> if (bridgeService != null) {
                    bridgeService!!.invokeApi(buildRequest(s, apiRequest), JsCallbackAdapter(apiCallback))
                }
            }
            return true
        } else {
            WorkLog.logError(TAG, "$s invoke fail, " + "service == null is " + (bridgeService == null) + ", "
                    + "context == null is " + (apiRequest == null) + ", "
                    + "callBack == null is " + (apiRequest?.getContext() == null) + ", ")
            return false
        }
    }

    /**
     * Always starts with the three exclusive names. The bridge's supported names are appended
     * after them, or nothing is appended when the bridge or its list is null.
     */
    override fun getApiNameList(): List<String> {
        val ret: MutableList<String>
        ret = mutableListOf(
                ApiNames.EXCLUSIVE_INVOKE, ApiNames.EXCLUSIVE_SUBSCRIBE, ApiNames.EXCLUSIVE_UNSUBSCRIBE)
        val apiList: List<String>? = if (bridgeService == null)
            null
        else
            bridgeService!!.getSupportApiList()
        ret.addAll(apiList?.let { apiList } ?: mutableListOf())
        return ret
    }

    /**
     * The reference is kept after onDestroy; a later onClose builds a fresh instance.
     */
    override fun onRefresh() {
        if (bridgeService != null) {
            bridgeService!!.onDestroy()
        }
    }

    /**
     * Copies args.params into a new org.json object, which is empty when args or params is absent,
     * then adds api = s and app_id = args.appId or "". Example: s = "getLocation" with args
     * {appId:"a1", params:{x:1}} gives {"x":1,"api":"getLocation","app_id":"a1"}. Params are
     * turned into text and reparsed, so the puts never touch the caller's args.
     */
    private fun buildRequest(s: String, request: ApiRequest2): JsRequest {
        var jsRequest: JsRequest? = null
        val context = request.getContext() as Context?
        val jObj = if (request.getArgs() == null) JSONObject() else JSONObject((request.getArgs().getJSONObject("params") ?: JsonObject()).toString())
        val appId = request.getArgs()?.getString("appId") ?: ""
        jObj.put("api", s)
        jObj.put("app_id", appId)
        jsRequest = JsRequest(context, jObj)
        jsRequest.context = request.getContext() as Context?
        return jsRequest
    }

    /**
     * Same shape as buildRequest, but the api field comes from args.api rather than the dispatched
     * name, as the exclusive names require. When args is null, the JsRequest gets a null JSON
     * object rather than an empty one.
     */
    private fun buildRequestFromContext(context: ApiRequest2): JsRequest {
        var jsRequest: JsRequest? = null
        val contextObj = context.getContext() as Context?
        val jObj = if (context.getArgs() == null)
            null
        else
            JSONObject((context
                    .getArgs().getJSONObject("params") ?: JsonObject()).toString())
                    .put("api", context.getArgs().getString("api"))
                    .put("app_id", context.getArgs().getString("appId") ?: "")
        jsRequest = JsRequest(contextObj, jObj)
        jsRequest.context = context.getContext() as Context?
        return jsRequest
    }

    private class JsCallbackAdapter(private val apiCallback: JsApiCallback2?) : JsCallback {

        override fun onResult(success: Boolean, jsResult: JsResult) {
            if (success) {
                // Success without data is reported as an empty string (under "result"), not an
                // empty object.
                if (jsResult.data == null) {
                    if (apiCallback != null) {
                        apiCallback.sendObjectResult("")
                    }
                } else {
                    // The data is serialised with toString and reparsed with fastjson, so its text
                    // must be a JSON object for parseObject to succeed.
                    val temp = jsResult.data.toString()
                    if (apiCallback != null) {
                        apiCallback.onSuccess(JSON.parseObject(temp))
                    }
                }
            } else {
                // errCode is passed on as a string. The return inside run exits onResult itself,
                // because run is inline. A failure without data therefore calls only onError, and
                // a failure with data calls only onErrorWithData.
                val code = jsResult.errCode.toString()
                val message = jsResult.errMsg
                val data = jsResult.data ?: run{
                    if(apiCallback != null){
                        apiCallback.onError(code, message)
                    }
                    return
                }
                if (apiCallback != null) {
                    apiCallback.onErrorWithData(code, message, JSON.parseObject(data.toString()))
                }
            }
        }
    }

    private class ApiNames {
        companion object {
            const val EXCLUSIVE_INVOKE = "exclusiveInvoke"
            const val EXCLUSIVE_SUBSCRIBE = "exclusiveSubscribe"
            const val EXCLUSIVE_UNSUBSCRIBE = "exclusiveUnsubscribe"
        }
    }

    companion object {
        private const val TAG = "ExternalJsApiService"
    }
}
