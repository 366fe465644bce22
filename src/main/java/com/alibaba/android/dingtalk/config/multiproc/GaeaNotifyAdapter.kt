/*
 * Bridges a RemoteConfigCallback to an IGaeaConfigNotifyInterface so changes reach the subscribing
 * process; a null interface drops them, and a null orgId is sent as 0.
 */
package com.alibaba.android.dingtalk.config.multiproc

import android.os.RemoteException
import com.alibaba.android.dingtalk.config.multiproc.aidl.IGaeaConfigNotifyInterface
import taurus.RemoteConfigCallback

class GaeaNotifyAdapter(private val igcni: IGaeaConfigNotifyInterface?) :
    RemoteConfigCallback {
    @Throws(RemoteException::class)
    override fun notifyChange(module: String?, key: String?, newValue: String?, orgId: Long?) {
        if (igcni != null) {
            igcni.notifyConfigChanged(module, key, newValue, orgId ?: 0)
        }
    }
}
