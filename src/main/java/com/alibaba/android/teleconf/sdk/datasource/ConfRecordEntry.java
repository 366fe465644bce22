/*
 * A row of the tbconfrecord table: one entry at the top of the call records (a person or number
 * called recently) for the account ownerUid, with its key, type, members, number, the last call
 * time (last_time, used for ordering) and how many calls were not answered.
 */
package com.alibaba.android.teleconf.sdk.datasource;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = ConfRecordEntry.TABLE_NAME)
public class ConfRecordEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tbconfrecord";

    @DBColumn(name = "id", sort = 1, nullable = false, uniqueIndexName = "idx_" + TABLE_NAME + "_id:1")
    public Long id;

    @DBColumn(name = "ikey", sort = 2)
    public String ikey;

    @DBColumn(name = "type", sort = 3)
    public Integer type;

    @DBColumn(name = "target_uids", sort = 4)
    public String targetUids;

    @DBColumn(name = "target_nicks", sort = 5)
    public String targetNicks;

    @DBColumn(name = "target_title", sort = 6)
    public String targetTitle;

    @DBColumn(name = "target_number", sort = 7)
    public String targetNumber;

    @DBColumn(name = "last_time", sort = 8)
    public String lastBeginTime;

    @DBColumn(name = "no_answer_count", sort = 9)
    public Integer noAnswerCount;

    @DBColumn(name = "owner_uid", sort = 10)
    public long ownerUid;

    public static final String[] ALL_COLUMNS = getColumnNames(ConfRecordEntry.class);
}
