/*
 * Provides a plugin context factory that builds one shared JavaScript engine, main JS context and
 * two message channels on a dedicated JSI worker thread, then hands out per-plugin contexts backed
 * by them. createPluginContext makes sure the thread exists and then calls innerInit, which posts
 * the setup onto that thread. Setup runs in a fixed order: the engine, then the main context, then
 * the first channel, then the second. Only after that is a PluginContext created and initialised,
 * and only then is the caller's callback invoked. The AtomicBoolean serves as both the lock and
 * the "fully initialised" flag, so later calls succeed at once, and dispose clears it on the same
 * thread.
 */
package com.alibaba.lightapp.runtime.isolate.plugin

import android.content.Context
import android.os.Bundle
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.doraemon.Doraemon
import com.alibaba.fastjson.JSONArray
import com.alibaba.jsi.standard.JSContext
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.isolate.jsi.BaseJSIHelper
import com.alibaba.lightapp.runtime.isolate.jsi.JsTimers
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import com.alibaba.lightapp.runtime.isolate.plugin.channel.AlipayChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.IAlipayChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.IJsRuntimeChannel
import com.alibaba.lightapp.runtime.isolate.plugin.channel.RuntimeChannel
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.wukong.WKManager
import java.util.concurrent.atomic.AtomicBoolean
import taurus.PluginContextFactory
import taurus.PluginInstance
import taurus.ResultCallback7

/**
 * The error listener is optional; every internal failure is sent to it as well as to the caller's
 * callback.
 */
class PluginIsolate(private val errorListener: PluginContextFactory.ErrorListener? = null) : PluginContextFactory {
    companion object {
        private const val TAG = "PluginIsolate"
        // 上下文类型，单例或者多例
        private const val CONTEXT_TYPE = "multiple"
        // 加载security-patch.min.js的外部地址
        private const val APPX_SECURITY_JS_URL = "https://appx/security-patch.min.js"
    }

    /**
     * Stays null until the first createPluginContext call, so postInJSIThread posts nothing before
     * then.
     */
    private var mThreadHelper: ThreadHelper? = null
    private val mStartupParams: Bundle = Bundle()
    private val mJsiHelper = BaseJSIHelper()

    internal var mJsContext: JSContext? = null
    private var mJsTimer: JsTimers? = null

    private var mAlipayChannel: IAlipayChannel? = null
    private var mRuntimeChannel: IJsRuntimeChannel? = null
    /**
     * Only setup and dispose on the JSI thread write this flag, and both synchronize on the flag
     * itself.
     */
    private val sJSEngineInitialized = AtomicBoolean(false)

    /**
     * These values become the global __appxStartupParams object that getInjectParams injects into
     * the main JS context.
     */
    init {
        mStartupParams.putBoolean("enablePolyfillWorker", true)

        // 是否使用V8引擎的Worker线程
        mStartupParams.putBoolean("isV8Worker", true)

        // 工作线程Console打印的渠道名称
        mStartupParams.putString("apiMessageChannel", "console")

        // 框架的JsContext类型，single为单例，multiple为多例
        mStartupParams.putString("contextType", CONTEXT_TYPE)
        // 是否为原生插件使用优化后的消息通道
        mStartupParams.putBoolean("useOptimizedMessageChannelForNativePlugin", true)
    }

    override fun createPluginContext(pluginId: String, callback: ResultCallback7<PluginInstance>) {
        // The worker thread is created once and shared by every plugin context this factory
        // produces.
        if (mThreadHelper == null) {
            mThreadHelper = ThreadHelper().apply { initWithWorkerThread() }
        }

        innerInit(object : ResultCallback7<Void?> {
            override fun onSuccess(result: Void?) {
                // Each plugin gets its own PluginContext that holds this isolate and shares its
                // engine and channels.
                val pluginContext = PluginContext(pluginId, this@PluginIsolate)
                pluginContext.innerInit(object : ResultCallback7<Void?> {
                    override fun onSuccess(result: Void?) {
                        callback.onSuccess(pluginContext)
                    }

                    override fun onException(code: String?, reason: String?) {
                        callback.onException(code, reason)
                    }
                })
            }

            override fun onException(code: String?, reason: String?) {
                callback.onException(code, reason)
            }
        })
    }

    /**
     * 在JSI线程上释放通道和引擎，最后释放线程
     */
    override fun dispose() {
        // Teardown is posted to the JSI thread, so it runs after any initialisation already queued
        // there.
        postInJSIThread {
            synchronized(sJSEngineInitialized) {
                try {
                    mAlipayChannel?.dispose()

                    mRuntimeChannel?.dispose()

                    mJsiHelper.dispose()
                    sJSEngineInitialized.set(false)
                } catch (e: Exception) {
                    traceAndCallback("dispose exception ${e.message}")
                } finally {
                    // The thread is released in finally, after the channels and engine, because
                    // those steps run on it; it is released even if a dispose call throws.
                    mThreadHelper?.dispose()
                }
            }
        }
    }

    /**
     * Returns null, and never invokes the callback, while the runtime channel has not been
     * created.
     */
    internal fun callApi(pluginId: String, api: String, array: JSONArray?, jwn1: ResultCallback7<Any>?) =
        mRuntimeChannel?.callApi(pluginId, api, array, jwn1)

    private fun innerInit(callback: ResultCallback7<Void?>? = null) {
        postInJSIThread {
            synchronized(sJSEngineInitialized) {
                // The switch is checked on every call, before the initialised flag, so turning it
                // off fails even an already built isolate.
                if (!SwitchManager.isGrayOpen("ga_6545x_plugin_isolate_android")) {
                    callback?.onException("-1", "gray is off")
                    traceAndCallback("gray is off")
                    return@postInJSIThread
                }

                // Repeat calls after a full initialisation report success without touching the
                // engine again.
                val jsiEngineInitialized = sJSEngineInitialized.get()
                if (jsiEngineInitialized) {
                    callback?.onSuccess(null)
                    return@postInJSIThread
                }

                // The engine name includes this instance's hash code, so separate isolates get
                // distinct engine names.
                this.mJsiHelper.initJsEngine(mThreadHelper?.getHandler()!!, "native-engine-" + this.hashCode(), object : ResultCallback7<Void?> {
                    override fun onSuccess(result: Void?) {
                        initMainJsContext()

                        // Channels left over from an earlier attempt are reused, and their init is
                        // run again below.
                        if (mAlipayChannel == null || mRuntimeChannel == null) {
                            // Both channels are bound to the same main context and worker thread;
                            // each stays null if no context could be created.
                            mAlipayChannel = mJsContext?.let {
                                AlipayChannel(it, mThreadHelper!!, errorListener)
                            }
                            mRuntimeChannel = mJsContext?.let {
                                RuntimeChannel(it, mThreadHelper!!, errorListener)
                            }
                        }

                        if (mAlipayChannel == null || mRuntimeChannel == null) {
                            callback?.onException("-1", "init main context fail")
                            traceAndCallback("init main context fail")
                            return
                        }

                        // The runtime channel is initialised only after the first channel
                        // succeeds, and the flag is set only after both succeed.
                        mAlipayChannel!!.init(object: ResultCallback7<Void?> {
                            override fun onSuccess(result: Void?) {
                                mRuntimeChannel!!.init(object: ResultCallback7<Void?> {
                                    override fun onSuccess(result: Void?) {
                                        sJSEngineInitialized.set(true)
                                        callback?.onSuccess(null)
                                    }

                                    override fun onException(code: String?, reason: String?) {
                                        callback?.onException(code, reason)
                                        traceAndCallback("init appx fail $reason")
                                    }
                                })
                            }

                            override fun onException(code: String?, reason: String?) {
                                callback?.onException(code, reason)
                                traceAndCallback("init bridge fail $reason")
                            }
                        })
                    }

                    override fun onException(code: String?, reason: String?) {
                        callback?.onException(code, reason)
                        traceAndCallback("init js engine fail $reason")
                    }
                })
            }
        }
    }

    /**
     * When no thread helper exists, the runnable is dropped and the call returns null.
     */
    internal fun postInJSIThread(runnable: Runnable) = mThreadHelper?.postInJSIThread(runnable)

    private fun traceAndCallback(error: String) {
        MiniLogger.tracePI(TAG, error)
        errorListener?.onError(null, "-1", error)
    }

    private fun initMainJsContext() {
        // No context is created until the engine reports itself initialised; mJsContext then stays
        // null, and innerInit reports the failure.
        if (!mJsiHelper.hasInitJSEngine()) {
            return
        }
        if (mJsContext == null) {
            mJsContext = mJsiHelper.createJsContext("native-context")
            // Stops without injecting parameters or starting timers if the helper could not create
            // a context.
            val jsContext = mJsContext ?: return

            // 注入启动参数
            mJsiHelper.executeScript(jsContext, getInjectParams())

            // js定时器运行在worker线程上
            mJsTimer = JsTimers(mJsContext, mThreadHelper?.getHandler())
        } else if (mJsContext!!.isDisposed) {
            // A disposed context is removed and cleared; the recursive call then takes the null
            // branch and builds a fresh one.
            mJsiHelper.removeJsContext(mJsContext)
            mJsContext = null

            initMainJsContext()
        }
    }

    // 插件的初始化参数
    private fun getInjectParams(): String {
        // The output looks like var navigator={userAgent:'…'};
        // __appxStartupParams={"enablePolyfillWorker":true,"isV8Worker":true,…}; so the script
        // defines both globals.
        val jsonParams = BundleUtils.toJSONObject(mStartupParams)
        return "var navigator={userAgent:'${getUserAgent()}'}; __appxStartupParams=${jsonParams.toJSONString()};"
    }

    private fun getUserAgent(): String {
        val context: Context = Doraemon.getContext()
        // Falls back to the literal "Android" when no user agent is returned for the application
        // context.
        return WKManager.getUserAgent(context.applicationContext) ?: "Android"
    }
}
