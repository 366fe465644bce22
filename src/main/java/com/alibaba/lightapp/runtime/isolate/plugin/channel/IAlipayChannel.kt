/*
 * The bridge channel of a plugin isolate, bound to the isolate's main JS context: init prepares it
 * on the JSI thread and reports the outcome, dispose releases it.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import taurus.ResultCallback7

interface IAlipayChannel {
    fun init(callback: ResultCallback7<Void?>)

    fun dispose()
}
