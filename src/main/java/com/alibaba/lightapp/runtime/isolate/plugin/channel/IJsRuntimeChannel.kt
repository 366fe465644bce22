/*
 * The runtime channel of a plugin isolate: init loads the mini-program framework script into the
 * isolate's main JS context, callApi hands one plugin API call to the JS side, dispose releases it.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.channel

import com.alibaba.fastjson.JSONArray
import taurus.ResultCallback7

interface IJsRuntimeChannel {
    fun init(callback: ResultCallback7<Void?>)

    fun callApi(pluginId: String, api: String, args: JSONArray?, callback: ResultCallback7<Any>?)

    fun dispose()
}
