/*
 * Declares the events a forward flow records: start, handle type, conversation type, errors,
 * key/value events, finish and cancel.
 */
package taurus

import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl

interface ForwardStatistic {
    fun recordStart()

    fun recordHandleType(handleTypeImpl: ForwardStatisticImpl.ForwardHandleType)

    fun recordConvType(typeImpl: ForwardStatisticImpl.SelectConvType)

    fun recordError(errorCode: String)

    fun recordEvent(key: String, value: String)

    fun recordFinish()

    fun recordCancel()
}
