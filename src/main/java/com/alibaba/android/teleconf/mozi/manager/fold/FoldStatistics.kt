/*
 * Sends fold-detection milestones to the stats reporter as one event type, with the milestone's
 * numeric code as its only dimension.
 */
package com.alibaba.android.teleconf.mozi.manager.fold

import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import taurus.StatTracker

class FoldStatistics {

    /**
     * Only code is reported; msg is descriptive text and is never sent.
     */
    enum class Message(val code: Int, val msg: String) {
        FunctionEnabled(1, "Fold function available."),
        DetectorEnabled(2, "Fold detector available."),
        DetectorInitSuccess(3, "Fold detector init success."),
        DetectorInitFailed(4, "Fold detector init failed."),
        DetectorCloseSuccess(5, "Fold detector close success."),
        DetectorCloseFailed(6, "Fold detector close failed.")
    }

    companion object {

        @JvmStatic
        fun report(msg: Message) {
            // Example: DetectorInitFailed is committed with dimension msg="4" and an empty measure
            // set.
            val dimensionValueSet: DimensionValueSet = DimensionValueSet.create()
            dimensionValueSet.setValue("msg", msg.code.toString())
            StatTracker.commit("mcs_android", "fold_enable", dimensionValueSet, MeasureValueSet.create())
        }

    }

}
