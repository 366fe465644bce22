/*
 * A row of table tb_lightapp_mini_local_res: one local resource file of a mini-app, keyed by its
 * local id, and its conversion to and from LocalResModel.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

@DBTable(name = LocalResEntry.TABLE_NAME)
public class LocalResEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_lightapp_mini_local_res";

    @DBColumn(sort = 1, name = "local_id", nullable = false, uniqueIndexName = "idx_mini_local_res_local_id:1")
    public String localId;

    @DBColumn(sort = 2, name = "file_path")
    public String filePath;

    @DBColumn(sort = 3, name = "file_name")
    public String fileName;

    @DBColumn(sort = 4, name = "file_type")
    public String fileType;

    @DBColumn(sort = 5, name = "file_size")
    public long fileSize;

    @DBColumn(sort = 6, name = "app_id")
    public String appId;

    @DBColumn(sort = 7, name = "corp_id")
    public String corpId;

    @DBColumn(sort = 8, name = "extras")
    public String extras;

    /** Null for a null model or one without a local id, which cannot be stored. */
    public static LocalResEntry toDBEntry(LocalResModel model) {
        if (model == null || model.localId == null) {
            return null;
        }
        LocalResEntry entry = new LocalResEntry();
        entry.localId = model.localId;
        entry.filePath = model.filePath;
        entry.fileName = model.fileName;
        entry.fileType = model.fileType;
        entry.fileSize = model.fileSize;
        entry.appId = model.appId;
        entry.corpId = model.corpId;
        entry.extras = model.extras;
        return entry;
    }

    public static LocalResModel fromDBEntry(LocalResEntry entry) {
        if (entry == null) {
            return null;
        }
        LocalResModel model = new LocalResModel();
        model.localId = entry.localId;
        model.filePath = entry.filePath;
        model.fileName = entry.fileName;
        model.fileType = entry.fileType;
        model.fileSize = entry.fileSize;
        model.appId = entry.appId;
        model.corpId = entry.corpId;
        model.extras = entry.extras;
        return model;
    }
}
