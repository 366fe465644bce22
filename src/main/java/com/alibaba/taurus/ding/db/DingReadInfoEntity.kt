/*
 * Maps one row of the DingReadInfo table, holding a ding id, a source id and a read-info string,
 * all non-null and empty by default. The column-name constants feed both the annotations and
 * allColumns, so the schema and any query built from allColumns use the same names.
 */
package com.alibaba.taurus.ding.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = DingReadInfoEntity.TABLE_NAME)
class DingReadInfoEntity : BaseTableEntry() {
    @DBColumn(name = COLUMN_DING_ID, nullable = false, sort = 1, uniqueIndexName = "ding_read_info_idx:1")
    var dingId: String = ""
    @DBColumn(name = COLUMN_SOURCE_ID, nullable = false, sort = 2)
    var sourceId: String = ""
    @DBColumn(name = COLUMN_READ_INFO, nullable = false, sort = 3)
    var readInfo: String = ""

    companion object {

        const val TABLE_NAME: String = "DingReadInfo"
        const val COLUMN_DING_ID: String = "dingId"
        const val COLUMN_SOURCE_ID: String = "sourceId"
        const val COLUMN_READ_INFO: String = "readInfo"

        private val ALL_COLUMN: Array<String> = arrayOf(COLUMN_DING_ID, COLUMN_SOURCE_ID, COLUMN_READ_INFO)

        /**
         * Returns the shared array itself rather than a copy.
         */
        val allColumns: Array<String>
            get() = ALL_COLUMN
    }
}
