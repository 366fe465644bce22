/*
 * Uploads a heap dump file that the OOM monitor wrote (ManualHeapDumper hands it each dump with the
 * kind of dump it is); the host app sets its implementation on the monitor, and no dump is uploaded
 * while none is set.
 */
package com.alibaba.dingtalk.javaoom.monitor

import java.io.File

interface HprofUploader {

    enum class HprofType {
        STRIPPED
    }

    fun upload(file: File, type: HprofType)
}
