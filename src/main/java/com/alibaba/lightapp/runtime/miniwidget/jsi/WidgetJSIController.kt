/*
 * Runs a JSI JavaScript engine on its own HandlerThread and drives up to two contexts in it: a VO
 * context and a bridge context. The bridge context is reached through an invoke function called on
 * a bridge object. init records which contexts are wanted, starts the thread and creates the
 * engine there, and onEngineInit then queues the set-up tasks for those contexts. Later execute,
 * send and destroy calls go through postInJSIThread, so JS work happens on that thread. Results
 * come back through SendToWorkerCallback as JSON: either "result" and "prevented", or "error" with
 * result "2". After a successful start, later init calls only rerun onEngineInit until
 * DestroyAllTask clears the flags.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.AppManager
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType
import com.alibaba.ariver.v8worker.V8Worker
import com.alibaba.doraemon.Doraemon
import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSBoolean
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5AppNode
import com.alibaba.lightapp.runtime.isolate.jsi.JsTimers
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil
import com.alibaba.wukong.Callback
import com.alibaba.wukong.WKManager
import taurus.ActivityUtils
import taurus.AppContextHolder
import taurus.BaseItem
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class WidgetJSIController(
    var appId: String?,
    var mEngineName: String?,
    val mContext: Context? = null,
) {
    companion object {
        private const val TAG = "WidgetBaseJSIHandler"

        private const val JS_ENGINE_VERSION = "1.0"
    }

    var mHandlerThread: HandlerThread? = null

    var mEngineScope: EngineScope? = null

    /**
     * Written on the JSI thread by initJSIEngine and DestroyAllTask, but read by hasInitJSEngine
     * from any caller thread, so it is volatile.
     */
    @Volatile
    var sJSEngineInitResult = false

    /**
     * Bound to mHandlerThread's looper by init; postInJSIThread depends on it for every later
     * call.
     */
    var mHandler: Handler? = null

    /**
     * Context that Receiver.VO addresses; DestroyAllTask disposes it.
     */
    var mVOJSContext: JSContext? = null

    /**
     * Context that Receiver.Bridge addresses; initUserAgent also writes its globals here.
     */
    var mAlipayJSContext: JSContext? = null

    /**
     * A non-empty value turns on bridge set-up through useJSBridge.
     */
    var mIndexString: String? = null

    /**
     * A non-empty value turns on VO set-up through useVO.
     */
    var mFormatString: String? = null

    var mJsEngine: JSEngine? = null

    var mJsTimer: JsTimers? = null

    var mAppxLoaded = false

    var mAppxWorkerJsCost = 0L

    var mJsInitCallback: Callback<Void>? = null

    /**
     * Passed as `this` when mInvokeJSFunc is called; mInvokeVOFunc is called with a null `this`.
     */
    var mJSBridgeObj: JSObject? = null

    var mInvokeJSFunc: JSFunction? = null

    var mInvokeVOFunc: JSFunction? = null

    /**
     * Created eagerly with this controller, exposed as channel, and destroyed by DestroyAllTask.
     */
    internal var mJSHandler: WidgetJSHandler? = WidgetJSHandler(this)

    /**
     * Serves both as the "engine creation started" flag and as the monitor that init and
     * DestroyAllTask hold.
     */
    val sJSEngineInitialized = AtomicBoolean(false)

    /**
     * Defaults to true, but every init call recomputes it from whether formatJS is non-empty.
     */
    private var useVO = true

    /**
     * Defaults to true, but every init call recomputes it from whether indexJS is non-empty.
     */
    private var useJSBridge = true

    var mVoContextName: String? = null

    var mBridgeContextName: String? = null

    init {
        // V8Worker未初始化时，用一个临时节点完成静态初始化
        if (!V8Worker.isStaticInited()) {
            // With a null or empty appId the static init is skipped, and initJSIEngine later
            // reports "JSI so didn't load".
            if (!appId.isNullOrEmpty()) {
                val theOneH5AppNode = TheOneH5AppNode(RVProxy.get(AppManager::class.java), InstanceType.DINGTALK)
                theOneH5AppNode.init(appId, Bundle(), Bundle())
                V8Worker.staticInit(theOneH5AppNode as App, InstanceType.DINGTALK)
            }
        }
    }

    val channel: WidgetJSHandler?
        get() = mJSHandler

    fun init(
        formatJS: String? = null,
        indexJS: String? = null,
        voContextName: String? = null,
        bridgeContextName: String? = null,
        callBack: Callback<Void>,
    ) {
        // DestroyAllTask holds the same monitor, so these field updates and a teardown never
        // interleave.
        synchronized(sJSEngineInitialized) {
            mFormatString = formatJS
            mIndexString = indexJS
            // Example: formatJS "x" with indexJS null gives useVO true and useJSBridge false, so
            // onEngineInit sets up only the VO context and hands it the callback.
            useVO = !mFormatString.isNullOrEmpty()
            useJSBridge = !mIndexString.isNullOrEmpty()
            mVoContextName = voContextName
            mBridgeContextName = bridgeContextName
            MiniLogger.traceWidget(
                TAG,
                "thread: ${Thread.currentThread().name}-${Thread.currentThread().id} engine: $mEngineName, useVO: $useVO name: $mVoContextName, useBridge: $useJSBridge name: $mBridgeContextName"
            )
            mJsInitCallback = callBack
            if (!hasInitJSEngine()) {
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }
                if (mHandlerThread == null) {
                    // The thread and handler are created once per controller and reused on
                    // re-init, because DestroyAllTask does not clear them.
                    mHandlerThread = prepareWorkerThread()
                }
                if (mHandler == null) {
                    mHandler = Handler(mHandlerThread?.looper!!)
                }
                if (mHandler?.looper == Looper.getMainLooper()) {
                    MiniLogger.traceWidget(TAG, "[ERROR]: Don't init JSI in main thread ")
                }

                postInJSIThread {
                    val options = Bundle()
                    // Without an engine name, the engine is named "default-JSEngine-" followed by
                    // ActivityUtils.nameSuffix().
                    options.putString("name", mEngineName ?: "default-JSEngine-${ActivityUtils.nameSuffix()}")
                    options.putString("version", JS_ENGINE_VERSION)
                    initJSIEngine(mContext ?: AppContextHolder.getInstance().application as Context, options)
                }
            } else {
                onEngineInit()
            }
        }
    }

    /**
     * When both contexts are wanted, initVO gets no callback and only the bridge task reports to
     * mJsInitCallback. The VO task is run or queued ahead of it on the same thread. With neither
     * context wanted, success is reported at once.
     */
    private fun onEngineInit() {
        if (useVO && useJSBridge) {
            initVO()
            initAlipayBridge(mJsInitCallback)
        } else if (useVO && !useJSBridge) {
            initVO(mJsInitCallback)
        } else if (!useVO && useJSBridge) {
            initAlipayBridge(mJsInitCallback)
        } else {
            mJsInitCallback?.onSuccess(null)
        }
    }

    /**
     * Runs on the JSI thread, and all outcomes are reported with code "-1" through mJsInitCallback
     * as it is at that moment.
     */
    private fun initJSIEngine(context: Context, args: Bundle) {
        if (!V8Worker.isStaticInited()) {
            MiniLogger.traceWidget(TAG, "JSI so didn't load")
            mJsInitCallback?.onException("-1", "JSI so didn't load")
            return
        }
        try {
            // The first attempt flips the flag and creates the engine. A later call recreates it
            // only if the recorded result is false; otherwise it reuses the engine. Example: after
            // a successful start, a second call sees true and true and goes straight to
            // onEngineInit.
            if (!sJSEngineInitialized.getAndSet(true) || !sJSEngineInitResult) {
                mJsEngine = JSEngine.createInstance(context, args)
                mEngineScope = EngineScope(mJsEngine)

                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    mJsEngine?.setEnableStats(true)
                }

                // Both engine and scope must be non-null; hasInitJSEngine checks this result as
                // well.
                sJSEngineInitResult = mJsEngine != null && mEngineScope != null
                if (sJSEngineInitResult) {
                    onEngineInit()
                } else {
                    mJsInitCallback?.onException("-1", "JS Engine init fail")
                }
            } else {
                onEngineInit()
            }
        } catch (e: Throwable) {
            // If creation throws before the result is recorded, sJSEngineInitResult stays false,
            // so the next start retries creation.
            mJsInitCallback?.onException("-1", "JS Engine init fail: ${e.message}")
            MiniLogger.traceWidget(TAG, "[ERROR]:getOrCreateJSEngine: fail ${e.message}")
        }
    }

    /**
     * VO bundle.js 需要先调用format方法获得结果
     */
    fun createContextDoFormat(jsString: String?, requests: List<BaseItem>, callBack: Callback<Void>) {
        // CreateContextDoFormatCallback later writes each request's result and status and reports
        // to the task's callBack.
        val runnable = CreateContextDoFormatTask(this, jsString, callBack, requests)
        postInJSIThread(runnable)
    }

    /**
     * 创建带唯一后缀名称的JSContext
     */
    fun getOrCreateJSContext(contextName: String): JSContext? {
        // Each call asks the engine for a new context instead of looking one up; for example, "vo"
        // becomes "vo-" plus the suffix. It returns null until the engine is ready.
        return if (hasInitJSEngine()) {
            mJsEngine?.createContext("$contextName-${ActivityUtils.nameSuffix()}")
        } else {
            null
        }
    }

    /**
     * 初始化VO上下文
     */
    private fun initVO(callBack: Callback<Void>? = null) {
        postInJSIThread(InitVOTask(this, callBack))
    }

    fun initUserAgent() {
        // Defines the global navigator.userAgent, falling back to "Android", and
        // __appxStartupParams in the bridge context. No callback is given, so a failure is only
        // logged.
        val userAgent = WKManager.getUserAgent(mContext)
        val navigator =
            "var navigator={userAgent:'${userAgent ?: "Android"}'}, __appxStartupParams={enablePolyfillWorker: true, apiMessageChannel:'console', isV8Worker:'true'};"
        executeScript(navigator, jsContext = mAlipayJSContext, callBack = null)
    }

    /**
     * 初始化支付宝协议
     */
    private fun initAlipayBridge(callBack: Callback<Void>? = null) {
        postInJSIThread(InitAlipayBridgeTask(this, callBack))
    }

    /**
     * js是否销毁
     */
    fun isJsReleased(jsContext: JSContext?) = if (!hasInitJSEngine() || jsContext == null) true else jsContext.isDisposed

    /**
     * 执行脚本
     */
    fun executeScript(jsString: String?, scriptName: String? = null, receiver: Receiver, callBack: SendToWorkerCallback? = null) {
        // The context is picked when the runnable runs, not when the call is made.
        postInJSIThread {
            when (receiver) {
                Receiver.Bridge -> doExecuteScript(jsString, scriptName, mAlipayJSContext, callBack)
                Receiver.VO -> doExecuteScript(jsString, scriptName, mVOJSContext, callBack)
            }
        }
    }

    private fun executeScript(
        jsString: String?,
        scriptName: String? = null,
        jsContext: JSContext?,
        callBack: SendToWorkerCallback? = null,
    ) {
        postInJSIThread {
            doExecuteScript(jsString, scriptName, jsContext, callBack)
        }
    }

    /**
     * On a JS exception, callBack gets the exception text through sendErrorCallBack; on success it
     * gets an empty JSON object. A Throwable from executeJS itself is only logged, and callBack is
     * not answered on that path.
     */
    private fun doExecuteScript(jsString: String?, scriptName: String?, jsContext: JSContext?, callBack: SendToWorkerCallback? = null) {
        if (isJsReleased(jsContext) || jsString.isNullOrEmpty()) {
            sendErrorCallBack("doExecuteScript: jsString isNull=${jsString.isNullOrEmpty()}, hasInitJSEngine=${hasInitJSEngine()}, ${jsContext?.title} isDisposed=${jsContext?.isDisposed}",
                callBack)
            return
        }
        var jsResult: JSValue? = null
        try {
            jsResult = jsContext?.executeJS(jsString, scriptName)
            MiniLogger.traceWidget(TAG, "doExecuteScript: ${jsResult?.toString(jsContext)}")
            if (jsContext != null && jsContext.hasException()) {
                jsContext.exception?.let { exception ->
                    exception.toString(jsContext)?.let { errorString ->
                        sendErrorCallBack(errorString, callBack)
                    }
                }
            } else {
                callBack?.onCallBack(JSONObject())
            }
        } catch (e: Throwable) {
            MiniLogger.traceWidget(TAG, "[ERROR]: doExecuteScript: ${e.message}")
        } finally {
            // The result and any pending exception are freed whatever the outcome, so the context
            // no longer reports that exception.
            jsResult?.delete()
            if (jsContext != null && jsContext.hasException()) {
                jsContext.exception?.delete()
            }
        }
    }

    /**
     * 发送消息-Bridge
     */
    fun sendJsonToBridge(jsonObject: JSONObject?, callBack: SendToWorkerCallback? = null) {
        postInJSIThread {
            // 先复制消息再发送
            val jsonObj = MiniDXWidgetUtil.copyJSONObject(jsonObject)
            doSendJsonToWorker(jsonObj, mAlipayJSContext, callBack, Receiver.Bridge)
        }
    }


    /**
     * 发送消息-VO
     */
    fun sendJsonToVO(message: JSONObject?, h5CallBack: SendToWorkerCallback? = null) {
        postInJSIThread {
            // 先复制消息再发送
            val jsonObj = MiniDXWidgetUtil.copyJSONObject(message)
            doSendJsonToWorker(jsonObj, mVOJSContext, h5CallBack, Receiver.VO)
        }
    }

    private fun doSendJsonToWorker(jsonObject: JSONObject, jsContext: JSContext?, callBack: SendToWorkerCallback?, receiver: Receiver) {
        // An empty object is refused just like a released context.
        if (isJsReleased(jsContext) || jsonObject.isEmpty()) {
            sendErrorCallBack("doSendJsonToWorker: JSON isNull=${jsonObject.isEmpty()}, hasInitJSEngine=${hasInitJSEngine()}, ${jsContext?.title} isDisposed=${jsContext?.isDisposed}",
                callBack)
            return
        }
        var jsResult: JSValue? = null
        try {
            val data: Any? = try {
                // If converting with toV8 throws, data stays null and the object's JSON text is
                // sent instead, which reaches JS as a string.
                jsResult = MiniDXWidgetUtil.toV8(jsContext, jsonObject)
                jsResult
            } catch (ex: Throwable) {
                MiniLogger.traceWidget(TAG, "[ERROR]: serialize error! $ex")
                null
            }
            // jsonobj序列化错误直接发送到业务侧去，否则发送JS序列化对象
            doSendMessageToWorker(data ?: jsonObject.toJSONString(), jsContext, callBack, receiver)
        } catch (e: Throwable) {
            MiniLogger.traceWidget(TAG, "[ERROR]: Caught exception when doSendJsonToWorker: $e")
        } finally {
            jsResult?.delete()
        }
    }

    /**
     * 发送消息到业务侧
     */
    fun sendMessageToWorker(message: String?, jsContext: JSContext?, callBack: SendToWorkerCallback? = null, receiver: Receiver) {
        postInJSIThread {
            doSendMessageToWorker(message, jsContext, callBack, receiver)
        }
    }

    /**
     * Only a String, wrapped in JSString, or a JSValue becomes the single argument; any other type
     * leaves the slot null. Bridge calls mInvokeJSFunc with mJSBridgeObj as `this`, and VO calls
     * mInvokeVOFunc with a null `this`.
     */
    private fun doSendMessageToWorker(message: Any?, jsContext: JSContext?, callBack: SendToWorkerCallback?, receiver: Receiver) {
        if (isJsReleased(jsContext)) {
            sendErrorCallBack("doSendMessageToWorker: message isNull=${message == null}, hasInitJSEngine=${hasInitJSEngine()}, ${jsContext?.title} isDisposed=${jsContext?.isDisposed}",
                callBack)
            return
        }
        var jsResult: JSValue?
        val jsValue = arrayOfNulls<JSValue>(1)
        if (message is String) {
            jsValue[0] = JSString(message)
        } else if (message is JSValue) {
            jsValue[0] = message
        }
        var prevented = false
        val callbackJson = JSONObject()
        try {
            jsResult = when (receiver) {
                Receiver.Bridge -> mInvokeJSFunc?.call(jsContext, mJSBridgeObj, jsValue)
                Receiver.VO -> mInvokeVOFunc?.call(jsContext, null, jsValue)
            }
            // prevented is true only for a boolean true return; undefined or an object gives
            // false. On a throw, "result" holds the message and prevented stays false.
            prevented = jsResult is JSBoolean && jsResult.valueOf()
            callbackJson["result"] = MiniDXWidgetUtil.fromV8Object(jsResult, jsContext)
            jsResult?.delete()
        } catch (e: Throwable) {
            MiniLogger.traceWidget(TAG, "[ERROR]: doSendMessageToWorker: ${e.message}")
            callbackJson["result"] = e.message
        } finally {
            // Argument values are freed whether the call succeeded or threw, and callBack is
            // answered only when one was given.
            for (value in jsValue) {
                value?.delete()
            }
            if (callBack != null) {
                callbackJson["prevented"] = prevented
                callBack.onCallBack(callbackJson)
            }
        }
    }

    /**
     * JS的push协议推送，固定hardcode API协议
     */
    fun sendPushWorkMessage(action: String, param: JSONObject?, callBack: SendToWorkerCallback? = null) {
        postInJSIThread {
            // Builds {handlerName:"push", data:{func:action, param}} and sends it to the bridge
            // context.
            val messageData = JSONObject()
            messageData["func"] = action
            if (param != null) {
                // If "data" cannot be read as an object, it is replaced by a new one. Only for
                // action exactly "syncMessage" (case-sensitive) is the original value kept, as a
                // string under key syncMessage. Example: action "update" with param {} leaves
                // param as {data:{}}.
                var data = try {
                    param.getJSONObject("data")
                } catch (ex: Throwable) {
                    MiniLogger.traceWidget(TAG, "[ERROR]: data is not a jsonobj ${ex.message}")
                    null
                }
                // data为空，补充参数
                if (data == null) {
                    data = JSONObject().apply {
                        if (action.equals("syncMessage", false)) {
                            this["syncMessage"] = param.getString("data")
                        }
                    }
                    // This changes the caller's param object in place.
                    param["data"] = data
                }
                messageData["param"] = param
            } else {
                // A null param becomes {data:{}}, so JS always receives a param object.
                val data: JSONObject = JSONObject().apply {
                    this["data"] = JSONObject()
                }
                messageData["param"] = data
            }
            val message = JSONObject()
            message["handlerName"] = "push"
            message["data"] = messageData
            doSendJsonToWorker(message, mAlipayJSContext, callBack, Receiver.Bridge)
        }
    }

    /**
     * Error replies carry "error" and result "2"; the error is logged even when there is no
     * callBack.
     */
    private fun sendErrorCallBack(error: String?, callBack: SendToWorkerCallback?) {
        val callbackJson = JSONObject()
        callbackJson["error"] = error
        callbackJson["result"] = "2"
        MiniLogger.traceWidget(TAG, "[ERROR]: $error")
        callBack?.onCallBack(callbackJson)
    }

    /**
     * True while the engine is ready and mVOJSContext exists and is not disposed.
     */
    fun hasInitFormatContext() = !isJsReleased(mVOJSContext)

    /**
     * Does nothing unless the engine is ready; otherwise it queues the full teardown.
     */
    fun destroyAll() {
        if (!hasInitJSEngine()) {
            return
        }
        postInJSIThread(DestroyAllTask(this))
    }

    /**
     * Frees the cached JS handles and disposes and removes every engine context, but keeps the
     * engine itself. When called on the JSI thread the work runs inline, so the wait returns at
     * once.
     */
    fun destroyJSContexts() {
        if (!hasInitJSEngine()) {
            return
        }
        // 在JSI线程中释放，最多等待100ms
        val lock = CountDownLatch(1)
        postInJSIThread {
            mJSBridgeObj?.delete()
            mInvokeJSFunc?.delete()
            mInvokeVOFunc?.delete()
            mJsEngine?.contexts?.forEach {
                it.dispose()
                mJsEngine?.removeContext(it)
            }
            lock.countDown()
        }
        // On timeout it only logs and returns, and the queued work may still run later.
        if (!lock.await(100, TimeUnit.MILLISECONDS)) {
            MiniLogger.traceWidget(TAG, "[ERROR] destroyJSContexts time out")
        }
    }

    /**
     * Named "jsi-<engine>-<pid>", for example "jsi-card-4321". It is started here so its looper is
     * available to the Handler in init.
     */
    private fun prepareWorkerThread(): HandlerThread {
        val pid = Process.myPid()
        val handlerThr = HandlerThread("jsi-$mEngineName-$pid")
        handlerThr.start()
        return handlerThr
    }

    /**
     * Four conditions must all hold: creation started, success recorded, engine present and engine
     * not disposed.
     */
    fun hasInitJSEngine(): Boolean {
        return (sJSEngineInitialized.get()
                && sJSEngineInitResult
                && mJsEngine != null
                && !mJsEngine!!.isDisposed)
    }

    /**
     * Runs inline when already on the JSI thread, so nested calls run at once rather than
     * queueing. While mHandler is null, a thread without a looper also runs the runnable inline,
     * and any other thread drops it.
     */
    private fun postInJSIThread(runnable: Runnable) {
        if (Looper.myLooper() == mHandler?.looper) {
            runnable.run()
        } else {
            mHandler?.post(runnable)
        }
    }


    /**
     * Selects both the target context and the invoke function.
     */
    enum class Receiver {
        Bridge, VO
    }
}
