/*
 * Posted to the main thread by DestroyAllTask once the engine, its contexts and timers are torn
 * down; it records the end of the teardown in the widget log.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger

internal class DestroyAllCompletion(private val task: DestroyAllTask) : Runnable {

    override fun run() {
        MiniLogger.traceWidget("WidgetBaseJSIHandler", "destroyAll done: $task")
    }
}
