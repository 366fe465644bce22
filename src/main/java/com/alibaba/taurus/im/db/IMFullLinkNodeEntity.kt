/*
 * Maps one row of the IMFullLinkNode table, pairing a tcid string with a nodeInfo string; tcid
 * carries the unique index im_full_link_idx, and both columns are non-null with empty-string
 * defaults.
 */
package com.alibaba.taurus.im.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = IMFullLinkNodeEntity.TABLE_NAME)
class IMFullLinkNodeEntity(
    @field:DBColumn(name = IMFullLinkNodeEntity.COLUMN_TRACE_ID, nullable = false, sort = 1, uniqueIndexName = "im_full_link_idx")
    var tcid: String = "",

    @field:DBColumn(name = IMFullLinkNodeEntity.COLUMN_NODE_INFO, nullable = false, sort = 2)
    var nodeInfo: String = ""
) : BaseTableEntry() {
    companion object {
        const val TABLE_NAME = "IMFullLinkNode"

        const val COLUMN_TRACE_ID = "tcid"
        const val COLUMN_NODE_INFO = "nodeInfo"

        /**
         * Listed in the same order as the columns' sort values.
         */
        val ALL_COLUMNS = arrayOf(COLUMN_TRACE_ID, COLUMN_NODE_INFO)

        fun getColumns(): Array<String> = ALL_COLUMNS
    }
}
