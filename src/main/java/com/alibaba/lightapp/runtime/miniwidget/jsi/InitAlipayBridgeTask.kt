/*
 * Sets up the bridge context of a WidgetJSIController on its JSI thread: creates the context under
 * the bridge context name, starts the JS timers in it, defines navigator and __appxStartupParams
 * (initUserAgent), runs the widget's index.js and keeps the bridge object AlipayJSBridge and its
 * _invokeJS function (the entry the native side calls to hand a message to the page's JS, as
 * APBridgePluginManager does) as the controller's mJSBridgeObj / mInvokeJSFunc. The outcome goes to
 * the callback, when one is given: success, or code "-1" with the reason.
 * The native functions the script would call back into (to reach WidgetJSHandler) are not named
 * anywhere in the tree, so none is installed here.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.lightapp.runtime.isolate.jsi.JsTimers
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.wukong.Callback

internal class InitAlipayBridgeTask(
    private val controller: WidgetJSIController,
    private val callBack: Callback<Void>?,
) : Runnable {

    override fun run() {
        val jsContext = controller.getOrCreateJSContext(controller.mBridgeContextName ?: CONTEXT_NAME)
        if (jsContext == null) {
            fail("create bridge context fail")
            return
        }
        controller.mAlipayJSContext = jsContext
        // The worker script's timers run in this context; timers of an earlier engine are stopped.
        controller.mJsTimer?.terminate()
        controller.mJsTimer = JsTimers(jsContext, controller.mHandler)
        // Runs inline: this task is already on the JSI thread.
        controller.initUserAgent()
        val error = JsiScripts.run(jsContext, controller.mIndexString, "index.js")
        if (error != null) {
            fail("run index.js fail: $error")
            return
        }
        controller.mAppxLoaded = true
        val global = jsContext.globalObject()
        val bridge = global.get(jsContext, BRIDGE_OBJECT) as? JSObject
        global.delete()
        val invoke = bridge?.get(jsContext, INVOKE_FUNCTION) as? JSFunction
        if (bridge == null || invoke == null) {
            bridge?.delete()
            fail("$BRIDGE_OBJECT.$INVOKE_FUNCTION undefined")
            return
        }
        controller.mJSBridgeObj?.delete()
        controller.mInvokeJSFunc?.delete()
        controller.mJSBridgeObj = bridge
        controller.mInvokeJSFunc = invoke
        callBack?.onSuccess(null)
    }

    private fun fail(reason: String) {
        MiniLogger.traceWidget(TAG, "[ERROR]: $reason")
        callBack?.onException("-1", reason)
    }

    private companion object {
        const val TAG = "WidgetBaseJSIHandler"
        const val CONTEXT_NAME = "bridge"
        const val BRIDGE_OBJECT = "AlipayJSBridge"
        const val INVOKE_FUNCTION = "_invokeJS"
    }
}
