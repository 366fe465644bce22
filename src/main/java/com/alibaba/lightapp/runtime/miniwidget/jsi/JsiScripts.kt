/*
 * Runs one script in a JSI context for the widget set-up tasks and answers the JS exception text
 * (the exception is freed), "empty script" for a missing script, or null when it ran cleanly.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.jsi.standard.JSContext

internal object JsiScripts {

    fun run(jsContext: JSContext, script: String?, name: String): String? {
        if (script.isNullOrEmpty()) {
            return "empty script"
        }
        return try {
            jsContext.executeJS(script, name)?.delete()
            if (jsContext.hasException()) {
                val exception = jsContext.exception
                val text = exception?.toString(jsContext) ?: "$name exception"
                exception?.delete()
                text
            } else {
                null
            }
        } catch (e: Throwable) {
            e.message ?: "$name exception"
        }
    }
}
