/*
 * A serializable bag of settings for a log sync task: a start and end time, a log id, switch and
 * timestamp strings, a network environment and a task type, and free-form custom and extra
 * strings.
 */
package com.alibaba.taurus.android.metax.inter

import java.io.Serializable

class LogSyncData : Serializable {
    var startTime: Long = 0
    var endTime: Long = 0
    var logId: Long = 0

    var logSwitch: String = ""
    var timestamp: String = ""

    /**
     * Defaults are the companion constants "all" and "pull"; the annotation classes only group
     * these string values.
     */
    var networkEnv: String = NetworkEnv.ALL
    var taskType: String = TaskType.PULL

    var customParam: String = ""
    var extra: String = ""

    @Retention(AnnotationRetention.RUNTIME)
    annotation class NetworkEnv {
        companion object {
            const val WIFI: String = "wifi"
            const val GSM: String = "gsm"
            const val ALL: String = "all"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class TaskType {
        companion object {
            const val PULL: String = "pull"
            const val PUSH: String = "push"
        }
    }
}
