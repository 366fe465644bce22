/*
 * Receives config change notifications over AIDL and routes each to the RemoteConfigCallback
 * registered for its module and key. Callbacks live in listenersByKey under a joined module/key
 * string, and keysById turns a subscription id back into that string so unsubscribe can drop the
 * callback. Call addListener first, then bindSubscription once the id is known.
 */
package com.alibaba.android.dingtalk.config.gaea.multiproc

import android.os.RemoteException
import com.alibaba.android.dingtalk.config.multiproc.aidl.IGaeaConfigNotifyInterface
import taurus.RemoteConfigCallback
import taurus.StringUtils

class GaeaConfigNotifyService : IGaeaConfigNotifyInterface.Stub() {

    private val listenersByKey = HashMap<String, RemoteConfigCallback>()
    private val keysById = HashMap<Long, String>()

    @Throws(RemoteException::class)
    override fun notifyConfigChanged(module: String?, key: String?, newValue: String?, orgId: Long){
        // Null or empty module or key, or a pair with no callback, means the notification is
        // dropped.
        if (!module.isNullOrEmpty() && !key.isNullOrEmpty()) {
            val mapKey = buildKey(module, key)
            val callback = synchronized(listenersByKey) { listenersByKey.get(mapKey) }
            callback?.notifyChange(module, key, newValue, orgId)
        }
    }

    fun addListener(
        module: String,
        key: String,
        callback: RemoteConfigCallback?
    ) {
        if (callback != null) {
            val mapKey = buildKey(module, key)
            // put replaces any earlier callback for the same pair, so only one is kept per module
            // and key.
            synchronized(listenersByKey) { listenersByKey.put(mapKey, callback) }
        }
    }

    fun bindSubscription(subscriptionId: Long, module: String, key: String) {
        // Negative ids, such as the -1 the base getLongValue returns, are not recorded.
        if (subscriptionId < 0) {
            return
        }
        val mapKey = buildKey(module, key)
        keysById.put(subscriptionId, mapKey)
    }

    fun removeListener(module: String, key: String) {
        val mapKey = buildKey(module, key)
        removeListenerByKey(mapKey)
    }

    fun unsubscribe(subscriptionId: Long) {
        keysById.remove(subscriptionId)?.let { removeListenerByKey(it) }
    }

    private fun removeListenerByKey(mapKey: String) {
        synchronized(listenersByKey) { listenersByKey.remove(mapKey) }
    }

    private fun buildKey(module: String, key: String) =
        StringUtils.getAppendString(module, "_", key)
}
