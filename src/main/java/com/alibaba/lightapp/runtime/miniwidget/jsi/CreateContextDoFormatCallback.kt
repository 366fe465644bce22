/*
 * Runs after the format script has run in a temporary context. Unless the reported JSON is null or
 * carries "error", it calls the script's global format function once per request and stores the
 * converted result on that request. The requests and the Callback come from the
 * CreateContextDoFormatTask. The global object and context are freed here whatever happens, so
 * each context serves one format pass.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import android.text.TextUtils
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil

internal class CreateContextDoFormatCallback(
    private val task: CreateContextDoFormatTask,
    private val globalObject: JSObject?,
    private val jsContext: JSContext?,
) : SendToWorkerCallback {

    override fun onCallBack(json: JSONObject?) {
        try {
            // 如果报错，不继续执行format
            if (json != null && TextUtils.isEmpty(json.getString("error"))) {
                val formatFunc = globalObject?.get(jsContext, "format") as JSFunction?
                if (formatFunc != null) {
                    for (data in task.requests) {
                        val inputData: JSValue = MiniDXWidgetUtil.toV8(jsContext, data.data)
                        val args = arrayOf<JSValue?>(inputData)
                        val value = formatFunc.call(jsContext, null, args)
                        data.formatData = MiniDXWidgetUtil.fromV8Object(value, jsContext)
                        // Status 1 marks a filled request. If format throws partway, earlier
                        // requests keep status 1 and onException is reported; an empty request
                        // list reports onSuccess at once.
                        data.status = 1
                        inputData.delete()
                        value.delete()
                        for (arg in args) {
                            arg?.delete()
                        }
                    }
                    task.callBack.onSuccess(null)
                    formatFunc.delete()
                } else {
                    task.callBack.onException("-1", "format function undefined")
                }
            } else {
                task.callBack.onException("-1", "format is null")
            }
        } catch (e: Throwable) {
            task.callBack.onException("-1", e.message)
            MiniLogger.traceWidget("WidgetBaseJSIHandler", "[ERROR]: createJSBridge: ${e.message}")
        } finally {
            globalObject?.delete()
            jsContext?.dispose()
        }
    }
}
