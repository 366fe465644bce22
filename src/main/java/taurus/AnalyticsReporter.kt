/*
 * Commits one monitoring record for each group photo outcome to the same metric. The end dimension
 * tells them apart: "1" for success, "0" for failure and "-1" for cancel, each with an empty
 * measure set.
 */
package taurus

import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

class AnalyticsReporter {

    companion object {

        @JvmStatic
        fun reportSuccess(w: Int, h: Int) {
            val dimensionValueSet = DimensionValueSet
                    .create()
                    .setValue("end", "1")
                    .setValue("size", "${w}x${h}")

            StatTracker.commit("mcs_android", "group_photo_success_rate", dimensionValueSet, MeasureValueSet.create())
        }

        @JvmStatic
        fun reportFailure(w: Int?, h: Int?, errorMsg: String?) {
            // A null width or height is written as the text null, for example "nullx720", and a
            // null message is recorded as "null".
            val dimensionValueSet = DimensionValueSet
                    .create()
                    .setValue("end", "0")
                    .setValue("size", "${w}x${h}")
                    .setValue("msg", errorMsg ?: "null")

            StatTracker.commit("mcs_android", "group_photo_success_rate", dimensionValueSet, MeasureValueSet.create())
        }

        @JvmStatic
        fun reportCancel() {
            // A cancel record carries no size and no message.
            val dimensionValueSet = DimensionValueSet
                    .create()
                    .setValue("end", "-1")

            StatTracker.commit("mcs_android", "group_photo_success_rate", dimensionValueSet, MeasureValueSet.create())
        }
    }

}
