/*
 * Serializable record of one document history entry, with mutable fields that default to empty,
 * zero or null.
 */
package com.alibaba.taurus.disk.core.model

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

import java.io.Serializable

class HistoryItem : Serializable {

    var createUserId: String = ""
    /**
     * Defaults to the no-encryption meta, so it holds a value even before it is assigned.
     */
    var encryptMeta: EncryptMeta = EncryptMeta.buildNoEncryptMeta()
    var docSize: Long = 0
    var versionNum: Int = 0
    var docId: Long = 0
    var modifier: Modifier? = null
    var docHistoryUuid: String = ""
    var gmtCreateTime: Long = 0
    var docName: String = ""
    var spaceId: String = ""
    var docUuid: String = ""
    var mediaId: String = ""
    var url: String = ""
}
