/*
 * Receives JavaScript calls on the widget channel, which carries notices such as data, size,
 * render finish and exception. onCallFunction turns its first argument into a JSON object with
 * MiniDXWidgetUtil.fromV8Object and passes it to the controller's mJSHandler.handleChannelActions.
 * It makes no disposed-context check, logs any throwable and returns null on every path.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

class WidgetChannelCallback : JSCallback {

    val mBridgeJsiController : WidgetJSIController


    companion object {
        private const val TAG = "WidgetChannelCallback"

    }

    constructor(mBridgeJsiController: WidgetJSIController) : super() {
        this.mBridgeJsiController = mBridgeJsiController
    }

    override fun onCallFunction(args: Arguments): JSValue? {
        try {
            val jsValueForJsonObject = args.get(0)
            val joAsync = MiniDXWidgetUtil.fromV8Object(jsValueForJsonObject, args.getContext())
            mBridgeJsiController.mJSHandler?.handleChannelActions(joAsync)

            jsValueForJsonObject.delete()

        } catch (t: Throwable) {
            MiniLogger.traceWidget(TAG, "[ERROR]: onCallFunction error: ", t)
        }
        return null
    }
}
