/*
 * Tears the engine down on the JSI thread, holding the same lock that init takes. It exits the
 * scope, stops the timers and frees the cached JS handles and handler, then disposes both contexts
 * and the engine. It clears both flags so the next init builds a new engine, then posts
 * DestroyAllCompletion to the main thread.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import taurus.MainHandler2

internal class DestroyAllTask(private val controller: WidgetJSIController) : Runnable {

    override fun run() {
        synchronized(controller.sJSEngineInitialized) {
            controller.mEngineScope?.exit()
            controller.mJsTimer?.terminate()
            controller.mInvokeJSFunc?.delete()
            controller.mInvokeVOFunc?.delete()
            controller.mJSBridgeObj?.delete()

            controller.mJSHandler?.destroy()

            controller.mAlipayJSContext?.dispose()
            controller.mVOJSContext?.dispose()
            controller.mJsEngine?.dispose()

            controller.sJSEngineInitialized.set(false)
            controller.sJSEngineInitResult = false

            controller.mEngineScope = null
            controller.mJsEngine = null

            MainHandler2.get().post(DestroyAllCompletion(this))
        }
    }
}
