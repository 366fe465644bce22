/*
 * Runs on the JSI thread: makes a fresh "format" context, executes the widget's VO format script in
 * it and hands the outcome to CreateContextDoFormatCallback ({} on success, {"error": text} when the
 * script threw or no context could be made), which calls the script's format function for every
 * request and frees the context.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.fastjson.JSONObject
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.wukong.Callback
import taurus.BaseItem

internal class CreateContextDoFormatTask(
    private val controller: WidgetJSIController,
    private val jsString: String?,
    val callBack: Callback<Void>,
    val requests: List<BaseItem>,
) : Runnable {

    override fun run() {
        val jsContext = controller.getOrCreateJSContext(CONTEXT_NAME)
        if (jsContext == null || jsString.isNullOrEmpty()) {
            jsContext?.dispose()
            callBack.onException("-1", "format context not ready")
            return
        }
        val json = JSONObject()
        var result: JSValue? = null
        try {
            result = jsContext.executeJS(jsString, null)
            if (jsContext.hasException()) {
                val exception = jsContext.exception
                json["error"] = exception?.toString(jsContext) ?: "format script error"
                exception?.delete()
            }
        } catch (e: Throwable) {
            json["error"] = e.message ?: "format script error"
        } finally {
            result?.delete()
        }
        CreateContextDoFormatCallback(this, jsContext.globalObject(), jsContext).onCallBack(json)
    }

    private companion object {
        const val CONTEXT_NAME = "format"
    }
}
