/*
 * Records an Android task's id, its base and top activities with their names, the keep-alive start
 * time, and an optional URL and extras.
 */
package com.alibaba.lightapp.runtime.model

import android.app.Activity
import android.os.Bundle

data class WebTaskModel(
    var taskId: Int,
    var baseActivity: Activity,
    var baseActivityName: String,
    var topActivity: Activity,
    var topActivityName: String,
    var startKeepAliveTime: Long,
    var url: String? = null,
    val extra: Bundle? = null
)
{
    /**
     * Returns the sign of the start-time difference, so earlier models compare lower: 100 against
     * 250 gives -1. There is no updateTime here, so startKeepAliveTime changes only by direct
     * assignment.
     */
    fun compareTo(otherModel: WebTaskModel): Int {
        return if (startKeepAliveTime - otherModel.startKeepAliveTime > 0) {
            1
        } else if (startKeepAliveTime - otherModel.startKeepAliveTime < 0) {
            -1
        } else {
            0
        }
    }
}
