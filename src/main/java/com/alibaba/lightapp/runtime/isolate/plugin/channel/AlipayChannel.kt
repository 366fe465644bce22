/*
 * Bridge channel of a plugin isolate on its main JS context. The native functions that worker
 * scripts would call to reach the native bridge are not named anywhere in the tree, so init
 * installs none: it checks on the JSI thread that the main context is alive and reports that.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.jsi.standard.JSContext
import com.alibaba.lightapp.runtime.isolate.jsi.ThreadHelper
import taurus.PluginContextFactory
import taurus.ResultCallback7

class AlipayChannel(
    private val jsContext: JSContext,
    private val threadHelper: ThreadHelper,
    private val errorListener: PluginContextFactory.ErrorListener?,
) : IAlipayChannel {

    @Volatile
    private var disposed = false

    override fun init(callback: ResultCallback7<Void?>) {
        threadHelper.postInJSIThread(Runnable {
            if (disposed || jsContext.isDisposed) {
                callback.onException("-1", "bridge context disposed")
                errorListener?.onError(null, "-1", "bridge context disposed")
            } else {
                callback.onSuccess(null)
            }
        })
    }

    override fun dispose() {
        disposed = true
    }
}
