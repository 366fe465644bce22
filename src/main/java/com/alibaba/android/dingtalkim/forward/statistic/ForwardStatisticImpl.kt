/*
 * Records one forward flow (picking a target conversation and sending the forwarded messages) and
 * commits it as one monitor event when the flow finishes or is cancelled: how the forward was
 * handled, which kind of conversation was picked, the error code if one was recorded, the other
 * recorded key/value events and the time from recordStart. A finish or cancel without a start
 * commits nothing.
 */
package com.alibaba.android.dingtalkim.forward.statistic

import android.os.SystemClock
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import taurus.ForwardStatistic
import taurus.MonitorHelper

class ForwardStatisticImpl : ForwardStatistic {

    /** How the forward was carried out; no caller names one yet. */
    enum class ForwardHandleType

    /** The kind of the conversation picked as the target; no caller names one yet. */
    enum class SelectConvType

    private var startTime = 0L
    private var handleType: ForwardHandleType? = null
    private var convType: SelectConvType? = null
    private var errorCode: String? = null
    private val events = LinkedHashMap<String, String>()

    override fun recordStart() {
        startTime = SystemClock.elapsedRealtime()
        handleType = null
        convType = null
        errorCode = null
        events.clear()
    }

    override fun recordHandleType(handleTypeImpl: ForwardHandleType) {
        handleType = handleTypeImpl
    }

    override fun recordConvType(typeImpl: SelectConvType) {
        convType = typeImpl
    }

    override fun recordError(errorCode: String) {
        this.errorCode = errorCode
    }

    override fun recordEvent(key: String, value: String) {
        events[key] = value
    }

    override fun recordFinish() {
        commit(if (errorCode == null) RESULT_SUCCESS else RESULT_FAILED)
    }

    override fun recordCancel() {
        commit(RESULT_CANCEL)
    }

    // Every dimension is set on each commit, because the monitor point's schema is taken from the
    // keys of its first commit.
    private fun commit(result: String) {
        if (startTime == 0L) {
            return
        }
        val dimensions = DimensionValueSet.create()
        dimensions.setValue("result", result)
        dimensions.setValue("handle_type", handleType?.name ?: "")
        dimensions.setValue("conv_type", convType?.name ?: "")
        dimensions.setValue("error_code", errorCode ?: "")
        dimensions.setValue("events", events.toString())
        val measures = MeasureValueSet.create()
        measures.setValue("cost", SystemClock.elapsedRealtime() - startTime)
        startTime = 0L
        MonitorHelper.commitEvent(MODULE, POINT, dimensions, measures)
    }

    companion object {
        private const val MODULE = "im"
        private const val POINT = "forward"
        private const val RESULT_SUCCESS = "success"
        private const val RESULT_FAILED = "failed"
        private const val RESULT_CANCEL = "cancel"
    }
}
