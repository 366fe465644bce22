/*
 * Wraps one subscription id and turns each HolmesSubscriber2 call into the matching HolmesService
 * call for that id. Category changes, start, stop and extras all address that same subscription,
 * and release frees it on the service side.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

internal class HolmesSubscriber(private val subscriptionId: Long) : HolmesSubscriber2 {

    override fun subscribeCategory(module: String, category: String, level: HolmesLevel) {
        HolmesService.getInstance()
            .subscribeCategory(subscriptionId, module, category, level)
    }

    override fun unsubscribeCategory(module: String, category: String, level: HolmesLevel) {
        HolmesService.getInstance()
            .unsubscribeCategory(subscriptionId, module, category, level)
    }

    override fun release() {
        HolmesService.getInstance().releaseSubscription(subscriptionId)
    }

    override fun start() {
        HolmesService.getInstance().startSubscription(subscriptionId, true)
    }

    override fun stop() {
        HolmesService.getInstance().stopSubscription(subscriptionId)
    }

    /**
     * The map goes through HolmesUtils2.toHolmesPairs before it reaches the service.
     */
    override fun setExtras(pairMap: Map<String, Any>) {
        HolmesService.getInstance()
            .setExtras(subscriptionId, HolmesUtils2.toHolmesPairs(pairMap))
    }
}
