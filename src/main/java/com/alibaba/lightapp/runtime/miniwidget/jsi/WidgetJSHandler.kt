/*
 * Acts as the native side of a widget's JS bridge and as its IMiniWidgetChannel. Requests from JS
 * arrive in three ways. handleSyncJsapiRequest parses a URL and waits up to two seconds for the
 * result before it runs the named callback script. handleAsyncJsapiRequest answers through
 * sendJsonToBridge, keyed by callbackId. handleChannelActions forwards widget notices to the
 * registered ICallback. Both API paths go through handleMsgFromJs, which posts the call to a
 * handler chosen per action and wraps the outcome with buildResult. In the other direction,
 * postMessage pushes native data to the worker, and destroy clears the callback, the event ids and
 * the cached caller.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.fastjson.JSONObject
import com.alibaba.lightapp.runtime.MockH5JsapiCaller
import com.alibaba.lightapp.runtime.RuntimeUtil
import com.alibaba.lightapp.runtime.ariver.legacy.nx.WorkerApiConfig
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetConstant
import com.alibaba.lightapp.runtime.miniwidget.channel.IMiniWidgetChannel
import com.alipay.mobile.h5container.api.H5EventDispatchHandler
import com.alipay.mobile.nebula.util.H5Utils
import taurus.JsonUtils3
import taurus.WidgetInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps per-instance state: a main-thread Handler created on first use, a JS API caller created on
 * demand, the channel callback, and three event ids fixed at construction.
 */
class WidgetJSHandler : IMiniWidgetChannel {

    /**
     * getHandler creates this under a lock the first time an action outside the default async list
     * is posted, then reuses it.
     */
    private var mUiHandler: Handler? = null

    val mBridgeJSIController: WidgetJSIController

    private var mIsFirstJsApi: Boolean = true

    /**
     * Created and started with onCreate by handleMsgFromJs, only while the gray switch is open. It
     * is reused for later calls and released by destroy.
     */
    private var callerV2: MockH5JsapiCaller? = null

    constructor(mBridgeJSIController: WidgetJSIController) {
        this.mBridgeJSIController = mBridgeJSIController
        // The event ids are derived here, once per instance, so the getters return them from the
        // start.
        initEventId()
    }

    companion object {
        private const val TAG = "WidgetJSHandler"
        /**
         * Shared by all instances, so two handlers created in the same millisecond still get
         * distinct event ids.
         */
        private val sIncrementalId = AtomicInteger()
    }

    fun handleSyncJsapiRequest(url: String) {
        val urlObject = Uri.parse(url);
        if (mIsFirstJsApi) {
            mIsFirstJsApi = false
        }
        // The request arrives as a JSON string in the data query parameter, holding at least
        // action, requestId and callback.
        val data = urlObject.getQueryParameter("data")
        MiniLogger.traceWidget(TAG, "handleSyncJsapiRequest data " + data)

        val msg = JSONUtils.parseObject(data)
        if (msg == null || msg.isEmpty()) {
            MiniLogger.traceWidget(TAG, "handleSyncJsapiRequest illegal data : null ")
            return
        }

        val action = JSONUtils.getString(msg, "action")
        val requestId = JSONUtils.getInt(msg, "requestId")
        val callBack = JSONUtils.getString(msg, "callback")

        // Without a callback name there is no function to deliver a result to, so the error object
        // is only logged and nothing reaches JS.
        if (TextUtils.isEmpty(callBack)) {
            MiniLogger.traceWidget(TAG , "action : $action" + "is sync js call but without callback, caution!!! shouldn't be here!!!!");

            val map: JSONObject = JSONObject();
            map.put("error", 1000008);
            map.put("message", "SYNC_CALL_NO_CALLBACK_ID");
            MiniLogger.traceWidget(TAG , "[ERROR]: handleSyncJsapiRequest: " + map.toJSONString());
            return
        }

        // Only actions that MiniAppUtil.hasSyncApiPermission allows are run. Any other action gets
        // an error object, passed straight to the callback.
        if (MiniAppUtil.hasSyncApiPermission(action)) {
            /**
             * 同步jsapi 本质还是用异步的callback 进行实现，只是借助"CountDownLatch" 做
             * 线程间锁
             */
            val countDownLatch = CountDownLatch(1)
            // The script is built as callback(result). The opening part is written first, so the
            // async callback only has to append the result. For example, callback cb with result
            // {"success":true,"content":"1"} gives cb({"success":true,"content":"1"}).
            val sb = StringBuilder()
            sb.append(callBack).append("(")
            // The 0 passed as isSyncCall is only used in the log line inside handleMsgFromJs.
            handleMsgFromJs(action, msg, 0, object : SendToWorkerCallback {

                //代表异步jsapi执行的起始时间,用于日志打印
                val time = System.currentTimeMillis()
                override fun onCallBack(result: JSONObject) {
                    try {
                        val timeCost = System.currentTimeMillis() - time
                        MiniLogger.traceWidget(TAG, "tinyAppTimeCostLog:" + action + " onReceiveJsapiResult cost " + timeCost)
                        val resultJsonString = result.toJSONString()
                        MiniLogger.traceWidget(
                            TAG,
                            "sync action " + action + " sendMsg " + if (resultJsonString.length > 200) resultJsonString.substring(
                                0,
                                200
                            ) + ".." else resultJsonString
                        )
                        sb.append(resultJsonString)
                    } catch (e: Exception) {
                        MiniLogger.traceWidget(TAG, "[ERROR]: sync failed to get byte array", e)
                    } finally {
                        // countDown sits in finally, so the waiting thread is released even if
                        // serialising the result throws.
                        countDownLatch.countDown()
                    }
                }
            })
            try {
                //同步调用，最多等两秒
                val syncApiTimeOut = 2000L
                // If no result arrives within 2000 ms, await returns anyway and the script becomes
                // callback() with no argument.
                countDownLatch.await(syncApiTimeOut, TimeUnit.MILLISECONDS)
            } catch (ignored: InterruptedException) {
                MiniLogger.traceWidget(TAG, "[ERROR]: sync lock await error!")
            }
            sb.append(")")


            // Delivers the assembled callback(result) script to the Bridge receiver.
            mBridgeJSIController.executeScript(sb.toString(), receiver = WidgetJSIController.Receiver.Bridge)

        } else {
            val map: JSONObject = JSONObject();
            map.put("error", 1000007);
            map.put("message", "SYNC_CALL_NO_PERMISSION");
            MiniLogger.traceWidget(TAG, "[ERROR]: handleSyncJsapiRequest: " + map.toJSONString());
            // Sent back as callback({"error":1000007,"message":"SYNC_CALL_NO_PERMISSION"}).
            mBridgeJSIController.executeScript(callBack + "(" + map.toJSONString() + ")", receiver = WidgetJSIController.Receiver.Bridge)
            return
        }
    }

    /**
     * 调用均普jsapi 异步通道，例以下参数
    {
    "storage" : "",
    "handlerName" : "getStorage",
    "data" : {
    "key" : wep_RoomCompanyId_6330088
    },
    "callbackId" : "transmitApp900699801564172327-2572"
    }
     */
    fun handleAsyncJsapiRequest(joMessage: JSONObject?) {
        if (joMessage == null || joMessage.isEmpty()) {
            MiniLogger.traceWidget(TAG , "[ERROR]: invalid param, handleAsyncJsapiRequest")
            return;
        }

        val handlerName = joMessage.getString("handlerName")
        if (TextUtils.isEmpty(handlerName)) {
            MiniLogger.traceWidget(TAG , "[ERROR]: invalid param, handleAsyncJsapiRequest action = null")
            return
        }
        MiniLogger.traceWidget(TAG, "handleAsyncJsapiRequest " + handlerName)

        /***
         * 卡片中不通过jsi 处理 postMessage
         */
        if ("postMessage" == handlerName) {
            // postMessage requests stop here and get no reply at all.
            return
        }

        val callbackId = joMessage.getString("callbackId")
        // Without a callbackId the response could not be matched to its request, so the request is
        // dropped.
        if (TextUtils.isEmpty(callbackId)) {
            MiniLogger.traceWidget(TAG , "[ERROR]: invalid callbackId : " + joMessage);
            val map: JSONObject = JSONObject();
            map.put("error", 1000009);
            map.put("message", "ASYNC_CALL_NO_CALLBACK_ID");
            return;
        }

        /**
         * 卡片的jsApi 异步调用通道同小程序一样，均用handleMsgFromJs 方法
         */
        handleMsgFromJs(handlerName, joMessage, 1, object : SendToWorkerCallback {
            override fun onCallBack(res: JSONObject?) {
                // The response envelope pairs the caller's callbackId with the result:
                // {"responseId":id,"responseData":res}.
                val jo = JSONObject()
                jo.put("responseId", callbackId)
                jo.put("responseData", res)

                // A _keepcb_ key is removed from the payload and signalled on the envelope as
                // keepCallback: true instead.
                if (res != null && res.containsKey("_keepcb_")) {
                    res.remove("_keepcb_")
                    jo.put("keepCallback", true)
                }

                mBridgeJSIController.sendJsonToBridge(jo)
            }
        })
    }

    /**
     * {action:"exception",uniqueId:"",data:{errorCode:"liveError_002",errorMessage:"live
    data is invalid."}}
    {action:"size",uniqueId:"",data:{height:300}}
    {action:"data",uniqueId:"",data:{message:{xxx:100,yyy:"abc"}}}
     */
    fun handleChannelActions(joMessage: JSONObject?) {
        if (joMessage == null || joMessage.isEmpty()) {
            MiniLogger.traceWidget(TAG , "[ERROR]: invalid param, handleChannelActions");
            return
        }
        MiniLogger.traceWidget(TAG , "handleChannelActions: " + joMessage.toJSONString());

        val action = joMessage.getString("action")
        val uniqueId = joMessage.getString("uniqueId")
        val data = joMessage.getJSONObject("data")
        // A missing action ends here; a present but unknown action is logged by the else branch
        // below.
        if (action == null) {
            MiniLogger.traceWidget(TAG , "[ERROR]: handleChannelActions: unknown action " + action);
            return
        }
        when (action) {
            "data" -> sendOutData(data, uniqueId)
            "size" -> sendOutSize(data, uniqueId)
            "renderFinish" -> sendOutRenderFinish(data, uniqueId)
            "exception" -> sendOutException(data, uniqueId)
            else -> MiniLogger.traceWidget(TAG , "[ERROR]: handleChannelActions: unknown action " + action)
        }
    }

    /**
     * fastjson's getString yields null for a missing key, so errorCode and errorMessage can reach
     * the callback as null.
     */
    private fun sendOutException(data: JSONObject, uniqueId: String) {
        val errorCode = data.getString("errorCode")
        val errorMessage = data.getString("errorMessage")
        if (mChannelCallback != null) {
            mChannelCallback!!.onException(uniqueId, errorCode, errorMessage)
        }
    }

    private fun sendOutRenderFinish(data: JSONObject, uniqueId: String) {
        val state = data.getString("state")
        // Only the mounted and updated states are reported; any other state, or a missing one, is
        // ignored.
        when (state) {
            "mounted" -> if (mChannelCallback != null) {
                mChannelCallback!!.onFirstRenderFinish(uniqueId)
            }
            "updated" -> if (mChannelCallback != null) {
                mChannelCallback!!.onUpdateRenderFinish(uniqueId)
            }
        }
    }

    private fun sendOutSize(data: JSONObject, uniqueId: String) {
        // Only the height comes from JS, and width is always sent as SIZE_DOUBLE_VALUE_NONE.
        // getDoubleValue gives 0.0 when height is missing.
        val width = MiniWidgetConstant.SIZE_DOUBLE_VALUE_NONE
        val height = data.getDoubleValue("height")
        if (mChannelCallback != null) {
            mChannelCallback!!.onSizeChange(uniqueId, width, height)
        }
    }

    private fun sendOutData(data: JSONObject, uniqueId: String) {
        if (mChannelCallback != null) {
            mChannelCallback!!.onCallbackData(data, uniqueId)
        }
    }

    /**
     * Shared by the sync and async paths. The API runs later on the handler that getHandler picks,
     * and every outcome, including failures, comes back through sendToWorkerCallback.
     */
    private fun handleMsgFromJs(action: String, jsonObject: JSONObject, isSyncCall: Int, sendToWorkerCallback: SendToWorkerCallback) {
        MiniLogger.traceWidget(TAG, "handleMsgFromJs: " + action + ", param " + jsonObject + " isSyncCall : " + isSyncCall)
        val callbackId = JSONUtils.getString(jsonObject, "callbackId", null)
        val data = JSONUtils.getJSONObject(jsonObject, "data", null)
        // args is taken from the data object and is null when either data or args is missing.
        val jsonArgs = JSONUtils.getJSONObject(data, "args", null)
        // The work is posted, so this method returns before the API runs.
        getHandler(action)!!.post {
            try {


                // serviceName and actionName are read from the request's data object, with the
                // whole request used when data is absent.
                val msg1 = H5Utils.getJSONObject(jsonObject, "data", jsonObject);
                val serviceName = H5Utils.getString(msg1, "serviceName")
                val actionName = H5Utils.getString(msg1, "actionName")

                // With the gray switch open, one MockH5JsapiCaller per handler is created, started
                // and reused. Otherwise a new caller from the bizpreload package is built for
                // every call.
                if (SwitchManager.isGrayOpen("ga_6530x_card_leak_android")) {
                    // Locking on the handler instance means posts running on different threads
                    // still create only one caller.
                    val caller = synchronized(this@WidgetJSHandler) {
                        var c = callerV2
                        if (c == null) {
                            c = MockH5JsapiCaller()
                            c.onCreate()
                            callerV2 = c
                        }
                        c
                    }
                    caller.call(serviceName, actionName, jsonArgs, object : MockH5JsapiCaller.ICallback {
                        override fun onSuccess(result: Any?) {
                            sendToWorkerCallback.onCallBack(buildResult(result, true))
                        }

                        override fun onFail(result: Any?) {
                            sendToWorkerCallback.onCallBack(buildResult(result, false))
                        }
                    })
                } else {
                    val caller = com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.mock.MockH5JsapiCaller()
                    caller
                            .call(serviceName, actionName, jsonArgs, object : com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.mock.MockH5JsapiCaller.ICallback {
                                override fun onSuccess(result: Any?) {
                                    sendToWorkerCallback.onCallBack(buildResult(result, true))
                                }

                                override fun onFail(result: Any?) {
                                    sendToWorkerCallback.onCallBack(buildResult(result, false))
                                }
                            })
                }

            } catch (t: Throwable) {
                // Any throwable still produces a reply (INVALID_PARAM), so a sync waiter is
                // released and an async request still gets an answer.
                MiniLogger.traceWidget(TAG, "[ERROR]: handleMsgFromJs: $action exception!", t)
                sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get())
            }
        }
    }

    /**
     * Wraps a caller result as {success, content}. A string that already holds JSON is kept as is,
     * so "{\"a\":1}" stays {"a":1}. Other strings are serialised with JsonUtils3.toJsonString, and
     * the raw string is kept if that returns null. Non-strings use toString, and null gives an
     * empty content.
     */
    private fun buildResult(res: Any?, isSuccess: Boolean): JSONObject {
        val result = JSONObject()
        result.put("success", isSuccess)

        var content = ""
        if (res is String) {
            content = res
            if (!RuntimeUtil.isJSONString(content)) {
                content = JsonUtils3.toJsonString(res) ?: content
            }
        } else if (res != null) {
            content = res.toString()
        }

        result.put("content", content)
        return result
    }


    /**
     * Actions in WorkerApiConfig's default async list run on H5EventDispatchHandler's async
     * handler. All other actions run on the main thread, through a Handler that is created once
     * and then cached.
     */
    private fun getHandler(action: String): Handler? {
        val handler: Handler?
        if (WorkerApiConfig.getDefaultAsyncJsApiList().contains(action)) {
            handler = H5EventDispatchHandler.getAsyncHandler()
        } else {
            if (mUiHandler == null) {
                synchronized(this) {
                    if (mUiHandler == null) {
                        mUiHandler = Handler(Looper.getMainLooper())
                    }
                }
            }
            handler = mUiHandler
        }
        return handler
    }

    override fun postMessage(action: String, componentName: String?, uniqueId: String?, data: JSONObject?) {
        //数据打包成json
        val joMsg = JSONObject()
        joMsg.put("widgetName", componentName)
        joMsg.put("uniqueId", uniqueId)
        joMsg.put("data", data)
        // The message is wrapped as {widgetName, uniqueId, data} and pushed to the worker under
        // the given action name.
        MiniLogger.traceWidget(TAG, "postMessage: action:" + action + " widgetName:" + componentName + " data:" + data?.toJSONString())
        //这个任务是从native -> worker方向的
        mBridgeJSIController.sendPushWorkMessage(action, joMsg)
    }

    /**
     * Receives the notices from handleChannelActions; each sendOut method does nothing while this
     * is null.
     */
    private var mChannelCallback: IMiniWidgetChannel.ICallback? = null
    /**
     * There is only one callback slot, so a new registration replaces the earlier callback.
     */
    override fun registerCallback(callback: IMiniWidgetChannel.ICallback?) {
        mChannelCallback = callback
    }

    private var mEventId: String? = null
    private var mNativeEventId: String? = null
    private var mFrontEndEventId: String? = null
    override fun getEventId(): String? {
        return mEventId
    }

    override fun getNativeEventId(): String? {
        return mNativeEventId
    }

    override fun getFrontEndEventId(): String? {
        return mFrontEndEventId
    }

    /**
     * After destroy the event id getters return null and channel notices go nowhere; the cached
     * caller is released if one was ever created.
     */
    override fun destroy() {
        unregisterCallback(null)
        mEventId = null
        mNativeEventId = null
        mFrontEndEventId = null

        if (callerV2 != null) {
            callerV2!!.onDestroy()
        }
    }

    /**
     * The argument is ignored, and whichever callback is registered is cleared.
     */
    override fun unregisterCallback(callback: IMiniWidgetChannel.ICallback?) {
        mChannelCallback = null
    }

    private var mWidgetInfo: WidgetInfo? = null
    override fun setWidgetInfo(info: WidgetInfo?) {
        mWidgetInfo = info
    }

    /**
     * For example, at time 1000 with the third id issued, the ids are 1000_3, native_1000_3 and
     * fe_1000_3. The two prefixed ids always share the base id.
     */
    private fun initEventId() {
        mEventId = (DDStringBuilderProxy.getDDStringBuilder().append(System.currentTimeMillis()).append("_").append(sIncrementalId.incrementAndGet()).toString())
        mNativeEventId = (DDStringBuilderProxy.getDDStringBuilder().append("native_").append(mEventId).toString())
        mFrontEndEventId = (DDStringBuilderProxy.getDDStringBuilder().append("fe_").append(
            mEventId).toString())
    }
}
