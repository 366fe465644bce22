/*
 * Callbacks a sync task fires before it processes a push and after it ends.
 */
package taurus

import com.alibaba.wukong.idl.sync.models.SyncPushModel

interface SyncListener {
    fun onSyncStart(pushModel: SyncPushModel?)

    fun onSyncFinish(pushModel: SyncPushModel?)
}
