/*
 * Defines the SQLite row for the tb_offline_refer_map table, which holds a page URL, the id of the
 * app it belongs to and a modification time. The DBTable and DBColumn annotations bind each field
 * to its column name and order, and toDatabaseEntry copies a ReferObject into a new row object
 * field by field.
 */
package com.alibaba.lightapp.runtime.webview.offline.database;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * 表tb_offline_refer_map SQLite entry
 */
@DBTable(name = ReferEntry.TABLE_NAME)
class ReferEntry extends BaseTableEntry {

    /**
     * Table name read by the DBTable annotation, so the annotation and this constant always agree.
     */
    static final String TABLE_NAME = "tb_offline_refer_map";

    // --------- COLUMNS BEGIN-----------

    /**
     * 页面URL，起始页URL
     */
    @DBColumn(name = COLUMN_URL, sort = 1, uniqueIndexName = "unique_index_url")
    private String url;

    /**
     * The url column has a unique index, so the table keeps at most one row per URL.
     */
    static final String COLUMN_URL = "url";

    /**
     * 所属应用id
     */
    @DBColumn(name = COLUMN_MINI_APP_ID, sort = 2)
    private String miniAppId;

    static final String COLUMN_MINI_APP_ID = "mini_app_id";

    /**
     * 修改时间
     */
    @DBColumn(name = COLUMN_MODIFY_TIME, sort = 3)
    private long modifyTime;

    /**
     * The modification time is stored in a column named "time", not "modify_time".
     */
    static final String COLUMN_MODIFY_TIME = "time";

    // --------- COLUMNS END-----------

    /**
     * ReferObject to ReferEntry
     */
    static ReferEntry toDatabaseEntry(ReferObject referObject) {
        // A null source gives a null entry rather than an empty row.
        if (referObject == null) {
            return null;
        }
        ReferEntry referEntry = new ReferEntry();
        referEntry.url = referObject.getUrl();
        referEntry.miniAppId = referObject.getMiniAppId();
        referEntry.modifyTime = referObject.getLastModifyTime();
        return referEntry;
    }
}
