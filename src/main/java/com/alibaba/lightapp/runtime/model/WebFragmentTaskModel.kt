/*
 * Pairs a runtime fragment with the time its keep-alive period started, plus an optional URL and
 * extras.
 */
package com.alibaba.lightapp.runtime.model

import android.os.Bundle
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment

data class WebFragmentTaskModel(
    var fragment: BaseRuntimeFragment,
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
     * Orders by start time, earlier first: 100 against 250 gives -1, and equal times give 0.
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
