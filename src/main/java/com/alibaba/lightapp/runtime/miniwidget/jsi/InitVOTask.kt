/*
 * Sets up the VO context of a WidgetJSIController on its JSI thread: creates the context under the
 * VO context name, runs the widget's format.js there and keeps the
 * script's global format function as the controller's VO invoke function (sendJsonToVO calls it
 * with the card data and a null `this`, the same call CreateContextDoFormatCallback makes). The
 * outcome goes to the callback, when one is given: success, or code "-1" with the reason.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.wukong.Callback

internal class InitVOTask(
    private val controller: WidgetJSIController,
    private val callBack: Callback<Void>?,
) : Runnable {

    override fun run() {
        val jsContext = controller.getOrCreateJSContext(controller.mVoContextName ?: CONTEXT_NAME)
        if (jsContext == null) {
            fail("create VO context fail")
            return
        }
        controller.mVOJSContext = jsContext
        val error = JsiScripts.run(jsContext, controller.mFormatString, "format.js")
        if (error != null) {
            fail("run format.js fail: $error")
            return
        }
        val global = jsContext.globalObject()
        val format = global.get(jsContext, FORMAT_FUNCTION) as? JSFunction
        global.delete()
        if (format == null) {
            fail("format function undefined")
            return
        }
        controller.mInvokeVOFunc?.delete()
        controller.mInvokeVOFunc = format
        callBack?.onSuccess(null)
    }

    private fun fail(reason: String) {
        MiniLogger.traceWidget(TAG, "[ERROR]: $reason")
        callBack?.onException("-1", reason)
    }

    private companion object {
        const val TAG = "WidgetBaseJSIHandler"
        const val CONTEXT_NAME = "vo"
        const val FORMAT_FUNCTION = "format"
    }
}
