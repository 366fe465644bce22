/*
 * A row of table tb_lightapp_mini_permission_config_v2: one stored copy of the mini-app permission
 * configuration, keyed by local id, and its conversion to and from PermissionConfigModel.
 */
package com.alibaba.lightapp.runtime.miniapp.permission.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.lightapp.runtime.miniapp.permission.bean.PermissionConfigModel;

@DBTable(name = PermissionConfigEntryV2.TABLE_NAME)
public class PermissionConfigEntryV2 extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_lightapp_mini_permission_config_v2";

    @DBColumn(sort = 1, name = "local_id", nullable = false, uniqueIndexName = "idx_mini_permission_v2_local_id:1")
    public int localId;

    @DBColumn(sort = 2, name = "publish_ts")
    public long publishTs;

    @DBColumn(sort = 3, name = "permission_info")
    public String permissionInfo;

    @DBColumn(sort = 4, name = "config_md5")
    public String configMD5;

    public static PermissionConfigEntryV2 toDBEntry(PermissionConfigModel model) {
        if (model == null) {
            return null;
        }
        PermissionConfigEntryV2 entry = new PermissionConfigEntryV2();
        entry.localId = model.localId;
        entry.publishTs = model.publishTs;
        entry.permissionInfo = model.permissionInfo;
        entry.configMD5 = model.configMD5;
        return entry;
    }

    public static PermissionConfigModel fromDBEntry(PermissionConfigEntryV2 entry) {
        if (entry == null) {
            return null;
        }
        PermissionConfigModel model = new PermissionConfigModel();
        model.localId = entry.localId;
        model.publishTs = entry.publishTs;
        model.permissionInfo = entry.permissionInfo;
        model.configMD5 = entry.configMD5;
        return model;
    }
}
