/*
 * Receives JavaScript calls on the widget's asynchronous JS API channel. onCallFunction turns the
 * call arguments into a JSON request with MiniDXWidgetUtil.fromJsApiArgs and hands it to the
 * controller's mJSHandler, which runs the API and answers later through the bridge. The JS caller
 * gets null on every path, and any throwable is logged instead of being passed up.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

class WidgetAsyncJSCallback : JSCallback {



    /**
     * Supplies the mJSHandler that receives each request; it is set once in the constructor.
     */
    private val mBridgeJsiController : WidgetJSIController


    companion object {
        private const val TAG = "WidgetAsyncJSCallback"

    }

    constructor(mBridgeJsiController: WidgetJSIController): super() {
        this.mBridgeJsiController = mBridgeJsiController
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


    override fun onCallFunction(args: Arguments): JSValue? {

        try {
            val context: JSContext = args.getContext()
            // A disposed context ends the call before any argument is read.
            if (context.isDisposed()) {
                return null
            }


            val jsValue = args.get(2)

            val joAsync = MiniDXWidgetUtil.fromJsApiArgs(args)
            mBridgeJsiController.mJSHandler?.handleAsyncJsapiRequest(joAsync)

            jsValue.delete()

        } catch (t: Throwable) {
            MiniLogger.traceWidget(TAG, "[ERROR]: onCallFunction error: ", t)
        }
        return null
    }
}
