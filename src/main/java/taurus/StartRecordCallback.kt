/*
 * Passes a record start result on to an optional caller callback. On success it also stores the
 * returned request in the manager's recordSettings, which later layout updates require.
 */
package taurus

import com.alibaba.android.mozisdk.conf.record.RecordService

class StartRecordCallback(private val callback: Callback<Any?>?, private val manager: CloudRecordManager) : Callback<RecordService.RecordRequest?> {

    override fun onSuccess(recordRequest: RecordService.RecordRequest?) {
        callback?.onSuccess(null)
        manager.recordSettings = recordRequest
    }

    override fun onFailure(error: CallResult?) {
        callback?.onFailure(error)
    }
}
