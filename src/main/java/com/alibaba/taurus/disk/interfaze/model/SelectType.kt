/*
 * What a cloud-disk picker lets the user choose: files, folders, or both; type is the
 * chooseType the picker page is opened with.
 */
package com.alibaba.taurus.disk.interfaze.model

enum class SelectType(val type: String) {
    FILE("file"),
    FOLDER("folder"),
    FILE_AND_FOLDER("fileAndFolder")
}
