/*
 * Receives failover pushes as SyncPushModel, logs its item count, and submits it
 * to SyncService2 with the ack callback wrapped under the FAIL_OVER type name.
 */
package taurus

import com.alibaba.wukong.idl.sync.models.SyncPushModel
import com.alibaba.wukong.sync.SyncType
import com.selrovel.idl.client.push.ReceiverMessageHandler
import taurus.SyncMonitor.getInstance
import taurus.TraceUploader.logEvent

class SyncFailOverHandler : ReceiverMessageHandler<SyncPushModel>("failover", SyncPushModel::class.java) {

    override fun onReceived(model: SyncPushModel?, ack: ReceiverMessageHandler.a_2?) {
        handleFailOver(model, ack)
    }

    fun handleFailOver(model: SyncPushModel?, ack: ReceiverMessageHandler.a_2?) {
        logEvent(TAG, "[SyncFailOverHandler] onReceived, model.data.size=" +
                model?.syncPushPackage?.data?.size, "base")
        SyncService2.submit(model, getInstance().wrapAckCallback(SyncType.FAIL_OVER.name, model, ack))
    }

    companion object {
        private const val TAG = "SyncFailOverHandler"
    }

}
