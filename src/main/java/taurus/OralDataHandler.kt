/*
 * Sync handler for oral evaluation results. It acknowledges every batch, even a null or empty one,
 * before forwarding anything. Only the first result is passed to OralEvaluationDispatcher.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.OralEvaluationResult
import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncParaDataHandler

class OralDataHandler : SyncParaDataHandler<OralEvaluationResult>(
    "55",
    55000,
    OralEvaluationResult::class.java
) {
    private companion object {
        private const val TAG = "OralParaHandler"
    }

    override fun onReceived(data: List<OralEvaluationResult>?, ack: SyncAck?) {
        BizLogger.info("translate", TAG, "OralParaHandler onReceived")
        ack?.success()
        if (data != null && !data.isEmpty()) {
            // Any further results in the same batch are not dispatched.
            val result = data[0]
            OralEvaluationDispatcher.dispatchResult(result)
        }
    }
}
