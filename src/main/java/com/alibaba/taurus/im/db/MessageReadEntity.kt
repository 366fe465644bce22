/*
 * Maps one row of the MessageRead table, holding a read-status string for a cid and mid pair plus
 * a timestamp. cid and mid share the unique index name msg_read_cid_mid_idx with suffixes 1 and 2.
 * Only readStatusInfo may be null, and timestamp defaults to the construction time in
 * milliseconds.
 */
package com.alibaba.taurus.im.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = MessageReadEntity.TABLE_NAME)
class MessageReadEntity(
    @field:DBColumn(name = MessageReadEntity.COLUMN_CID, nullable = false, sort = 1, uniqueIndexName = "msg_read_cid_mid_idx:1")
    var cid: String = "",
    @field:DBColumn(name = MessageReadEntity.COLUMN_MID, nullable = false, sort = 2, uniqueIndexName = "msg_read_cid_mid_idx:2")
    var mid: String = "",
    @field:DBColumn(name = MessageReadEntity.COLUMN_READ_INFO, nullable = true, sort = 3)
    var readStatusInfo: String? = null,
    @field:DBColumn(name = MessageReadEntity.COLUMN_TIMESTAMP, nullable = false, sort = 4)
    var timestamp: Long = System.currentTimeMillis()
) : BaseTableEntry() {
    companion object {
        const val TABLE_NAME = "MessageRead"

        const val COLUMN_CID = "cid"
        const val COLUMN_MID = "mid"
        const val COLUMN_READ_INFO = "readStatusInfo"
        const val COLUMN_TIMESTAMP = "timestamp"

        /**
         * Column names in the same order as their sort values 1 to 4.
         */
        val ALL_COLUMN = arrayOf(COLUMN_CID, COLUMN_MID, COLUMN_READ_INFO, COLUMN_TIMESTAMP)

        fun getColumnNames(): Array<String> = ALL_COLUMN
    }
}
