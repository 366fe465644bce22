/*
 * A row of the tb_security_cheat_list table: the forbidden cheating apps of one organization
 * (corpId, unique), kept as the JSON text of the list.
 */
package com.alibaba.lightapp.runtime.security.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = EntrySecurityCheatList.TABLE_NAME)
public class EntrySecurityCheatList extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_security_cheat_list";

    @DBColumn(name = "corpId", sort = 1, nullable = false, uniqueIndexName = "idx_tb_security_cheat_list_corpId:1")
    public String corpId;

    /** JSON array of the app names. */
    @DBColumn(name = "securityCheatList", sort = 2)
    public String securityCheatList;
}
