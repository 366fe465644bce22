/*
 * Same keep-alive record as WebFragmentTaskModel, but holding a BaseRuntimeFragmentV4.
 */
package com.alibaba.lightapp.runtime.model

import android.os.Bundle
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4

data class WebFragmentV4TaskModel(
    var fragment: BaseRuntimeFragmentV4,
    var startKeepAliveTime: Long,
    var url: String? = null,
    val extra: Bundle? = null
) {
    /**
     * Restarts the keep-alive clock at the current wall-clock time.
     */
    fun updateTime() {
        startKeepAliveTime = System.currentTimeMillis()
    }

    /**
     * Takes a WebFragmentTaskModel, not a V4 model, and compares start times: 300 against 250
     * gives 1.
     */
    fun compareTo(otherModel: WebFragmentTaskModel): Int {
        return if (startKeepAliveTime - otherModel.startKeepAliveTime > 0) {
            1
        } else if (startKeepAliveTime - otherModel.startKeepAliveTime < 0) {
            -1
        } else {
            0
        }
    }
}
