/*
 * Called by the Holmes native tracer with its own debug messages and their level.
 */
package com.alibaba.dingtalk.holmes

interface OnDebugCallback {

    fun onCallback(debugLevel: Int, message: String?)
}
