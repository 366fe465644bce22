/*
 * Mutable fields shared by disk entries; subclasses add type-specific data and equality.
 */
package com.alibaba.taurus.disk.interfaze.model

abstract class BaseDiskItem {
    var id: String = ""
    var parentId: String = ""
    var name: String = ""
    var size: Long = 0
    var modifiedTime: Long = 0
    var createTime: Long = 0
    var path: String = ""
    var dentryType: Int = 0
    var spaceId: String = ""
    var status: Int = 0
    var extra: String = ""

    /**
     * Computed once on first access, so later changes to dentryType are not seen; 0 means file.
     */
    val isFile: Boolean by lazy {
        dentryType == 0
    }

    companion object {
        const val NOT_ENCRYPT_KEY = "NOT_ENCRYPT"
    }
}
