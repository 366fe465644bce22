/*
 * Reports one step of a network-optimization flow to AppMonitor as a single event with two
 * dimensions and no measures. report writes the Message as its ordinal and the optional result
 * code as text, using "null" when none is given, so a call with InitFailed and code 3 records msg
 * "5" and result_code "3".
 */
package com.alibaba.android.teleconf.thirdparty.oppo

import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

import kotlin.jvm.JvmStatic

import taurus.MonitorHelper

class OppoOlkStatistics {
    companion object {
        @JvmStatic
        fun report(
            msg: Message,
            logForm: Int? = null
        ) {
            val dimension = DimensionValueSet.create().also {
                it.setValue("msg", msg.ordinal.toString())
                it.setValue("result_code", logForm?.toString() ?: "null")
            }
            MonitorHelper.commitEvent(
                "mcs_android",
                "oppo_olk_network_opt",
                dimension,
                MeasureValueSet.create()
            )
        }
    }

    /**
     * Only ordinals are recorded, so inserting or reordering constants changes what values already
     * recorded mean; new constants belong at the end.
     */
    enum class Message {
        EmptyMessage,
        AuthenticatedNotSupport,
        AuthenticatedSuccess,
        AuthenticatedFailed,
        InitSuccess,
        InitFailed,
        SetAppNetworkStateSuccess,
        SetAppNetworkStateFailed,
        SetAppBandwidthSuccess,
        SetAppBandwidthFailed,
        SetAppRealtimeEventSuccess,
        SetAppRealtimeEventFailed
    }
}
