/*
 * What a cloud-disk picker lets the user choose: files, folders, or both.
 */
package com.alibaba.taurus.disk.interfaze.model

enum class SelectType {
    FILE,
    FOLDER,
    FILE_AND_FOLDER
}
