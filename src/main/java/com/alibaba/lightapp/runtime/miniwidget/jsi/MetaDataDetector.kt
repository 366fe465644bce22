/*
 * Runs a MetaChainController over the given widget names, with a context timeOut of 10000, and
 * passes the chain's map of name to Int to the callback. A non-empty output goes to onSuccess, and
 * an empty output becomes an exception.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.lightapp.runtime.chain.ChainException
import com.alibaba.lightapp.runtime.chain.IChainCallback
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniwidget.meta.MetaChainContext
import com.alibaba.lightapp.runtime.miniwidget.meta.MetaChainController
import com.alibaba.wukong.Callback
import taurus.CollectionUtils6

/**
 * 用于嗅探传进来的widgetName的metadata
 */

class MetaDataDetector(
        val req: MutableCollection<String>,
        val callback: Callback<MutableMap<String, Int>>) {

    fun doStart() {
        MiniLogger.traceWidget("MetaDataDetector", "doStart")
        val data = CollectionUtils6.toMutableList(req)
        val context = MetaChainContext(data)
        context.timeOut = 10000
        val controller = MetaChainController(context, object : IChainCallback<MutableCollection<String>, MutableMap<String, Int>> {
            override fun onFinish(input: MutableCollection<String>?, output: MutableMap<String, Int>?) {
                // An output that is null or empty is reported through onException with code "0"
                // instead of onSuccess.
                if (output.isNullOrEmpty()) {
                    callback?.onException("0", "output is null")
                } else {
                    callback.onSuccess(output)
                }
            }

            // A failed chain reports through onException with code "0" and the chain's error
            // message.
            override fun onFail(output: MutableMap<String, Int>?, caught: ChainException?) {
                callback?.onException("0", caught?.message ?: "chain failed")
            }
        })
        // Each call builds a new context and controller, so the chain runs only once start is
        // called here.
        controller.start()
    }
}
