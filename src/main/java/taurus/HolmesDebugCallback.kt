/*
 * Receives debug callbacks and passes each level and message to HolmesLogger.warn, using an empty
 * string for a null message. This means every callback is also uploaded as a trace event.
 */
package taurus

import com.alibaba.dingtalk.holmes.OnDebugCallback

internal class HolmesDebugCallback : OnDebugCallback {
    private val maxLevel = 40
    private val maxLevelText = maxLevel.toString()
    private val errorTag = "holmesError"

    override fun onCallback(debugLevel: Int, message: String?) {
        HolmesLogger.warn("debugLevel $debugLevel, message ${message ?: ""}")
        if (debugLevel > maxLevel) return
    }
}
