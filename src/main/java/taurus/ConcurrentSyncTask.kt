/*
 * Processes a sync push by decoding each item, grouping the items by their registered package
 * handler, and delivering each group on a five-thread executor. Each handler gets one AckBatch
 * holding one ack created from the shared SyncMergeAck. A push that has no package, no data list
 * or no usable handler is acked at once, failed or with null. Each handler's onReceived runs off
 * the calling thread with a copy of its batch's list and its ack.
 */
package taurus

import com.alibaba.wukong.idl.sync.models.SyncPushModel
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncData
import com.alibaba.wukong.sync.SyncType
import com.selrovel.idl.client.push.ReceiverMessageHandler
import taurus.Codecs.getCodec as newEncoder
import taurus.SyncMonitor.getInstance
import taurus.TraceUploader.closeTraceSession as endTraceSession
import taurus.TraceUploader.logTrace
import taurus.TraceUploader.startTraceSession

class ConcurrentSyncTask(model: SyncPushModel?, callback: ReceiverMessageHandler.a_2?) : SyncTask(model, callback) {
    /**
     * A new executor is created for each task instance.
     */
    private val executor = GroupThreadExecutor("sync-concurrent-task", 5)

    private fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    private fun dispatchPackage(packageModel: SyncPushPackageModel?, ack: SyncMergeAck) {
        val trace = startTraceSession(TAG, "base")
        try {
            val models = packageModel?.data
            if (models == null) {
                trace.logInfo("[SYNC] parse data or handler null")
                ack.onAckReceived(null)
                return
            }
            trace.logInfo("sync size=${models.size}")
            val encoder = newEncoder("p")
            val handlerMap = HashMap<SyncDataHandlerBase<Any>, AckBatch>()
            for (model in models) {
                // Items with no bytes or with no handler for their type are skipped, and the other
                // items in the push still go through.
                if (model.data == null) {
                    trace.logError("[SYNC] parse byte[] data is null")
                    continue
                }
                val type = model.objectType
                val handler = SyncHandlerRegistry.getHandler(type, true)
                if (handler == null) {
                    getInstance().reportUnknownType(SyncType.FAIL_OVER, type)
                    trace.logError("[SYNC] parse data handler not exist type=$type")
                    continue
                }
                try {
                    val data = encoder.decode(model.data, handler.typeFilter.getModelType(type))
                    var batch = handlerMap[handler]
                    val ackCallback: SyncAck
                    if (batch == null) {
                        // For example, if types 5 and 6 share one handler and 5 comes first, both
                        // use the ack created with the name "5".
                        ackCallback = ack.createAck(type.toString())
                        batch = AckBatch(ackCallback)
                        handlerMap[handler] = batch
                    }
                    // Packaged handlers get SyncData wrappers that keep each item's type, while
                    // other handlers get the bare decoded object.
                    if (handler.isPackaged) {
                        batch.addData(SyncData(type, data))
                    } else {
                        batch.addData(data)
                    }
                } catch (ex: Exception) {
                    trace.logError("[SYNC] parse data err, model not matched type=$type ${ex.message}")
                }
            }
            if (handlerMap.isEmpty()) {
                trace.logError("[SYNC] parse data no handler")
                ack.onAckReceived(null)
                return
            }
            // Called after every per-handler ack is created and before any handler is started.
            ack.dispatch()
            for (iterator in handlerMap) {
                execute(DispatchRunnable(iterator))
            }
        } finally {
            endTraceSession(trace)
        }
    }

    override fun process(model: SyncPushModel?, ack: SyncMergeAck) {
        val trace = startTraceSession(TAG, "base")
        try {
            if (model?.syncPushPackage == null) {
                trace.logError("[SYNC] sync model is null")
                ack.onAckFailed("model is null")
                return
            }
            dispatchPackage(model.syncPushPackage, ack)
        } finally {
            endTraceSession(trace)
        }
    }

    class AckBatch(val ack: SyncAck) {
        val data = ArrayList<Any>()

        fun addData(data: Any) {
            this.data.add(data)
        }
    }

    class DispatchRunnable(private val entry: Map.Entry<SyncDataHandlerBase<Any>, AckBatch>) : Runnable {
        override fun run() {
            logTrace("[TAG] Sync task", "[SYNC] dispatch handler ${entry.key.typeFilter.objectTypes}", "base")
            entry.key.onReceived(entry.value.data.toList(), entry.value.ack)
        }
    }

    companion object {
        private const val TAG = "ConcurrentSyncTask"
    }
}
