/*
 * A subscription to the Holmes tracer as its holder sees it: the module categories it collects at
 * a level, its start and stop, the extra key-value pairs that go with its traces, and its release.
 * HolmesSubscriber is the implementation that addresses one subscription of HolmesService.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

interface HolmesSubscriber2 {

    fun subscribeCategory(module: String, category: String, level: HolmesLevel)

    fun unsubscribeCategory(module: String, category: String, level: HolmesLevel)

    fun release()

    fun start()

    fun stop()

    fun setExtras(pairMap: Map<String, Any>)
}
