/*
 * Keeps pending selection requests in memory, keyed by string codes handed out in sequence;
 * register stores one and returns its code, take removes it, and getByAppId lists those of one
 * app.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

object RequestRegistry {
    private var nextRequestCode: Int = 0
    private val pending: MutableMap<String,PendingRequest> = HashMap<String, PendingRequest>()
    /**
     * 每次获取需要自增
     */
    private fun nextCode(): Int {
        // Post-increment: the first code is "0", then "1", and so on.
        return nextRequestCode++
    }

    fun register(appId: String,type: SelectType, fromNative: Boolean, callback: CallbackHolder?): String {
        val requestCode = nextCode().toString()
        pending[requestCode] = PendingRequest(appId, type, fromNative, callback )
        return requestCode
    }

    fun take(requestCode: String): PendingRequest? {
        return pending.remove(requestCode)
    }

    fun getByAppId(appId: String): MutableCollection<PendingRequest> = pending.filterValues { it.appId == appId }.toMutableMap().values
}
