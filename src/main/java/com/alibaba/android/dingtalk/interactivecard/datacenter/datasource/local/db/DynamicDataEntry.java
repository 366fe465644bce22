/*
 * One row of the interactive card dynamic data table (tb_card_dynamic_data): the data's unique
 * key, its JSON value, the card it belongs to, when it was updated and requested, the card version
 * and the pull configuration (as JSON). toDynamicDataEntry builds a row from the app's object.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.datasource.local.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import taurus.CardDynamicData;
import taurus.JsonUtils3;

@DBTable(name = DynamicDataEntry.TABLE_NAME)
public class DynamicDataEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_card_dynamic_data";

    @DBColumn(name = "dynamic_data_uniq_key", sort = 1, nullable = false, uniqueIndexName = "idx_tb_card_dynamic_data_uniq_key:1")
    private String uniqueKey;

    @DBColumn(name = "dynamic_data_value", sort = 2)
    private String dynamicData;

    @DBColumn(name = "dynamic_data_card_id", sort = 3)
    private long cardId;

    @DBColumn(name = "dynamic_data_update_time", sort = 4)
    private long updateTime;

    @DBColumn(name = "dynamic_data_req_time", sort = 5)
    private long reqTime;

    @DBColumn(name = "dynamic_data_card_version", sort = 6)
    private long version;

    @DBColumn(name = "dynamic_data_config", sort = 7)
    private String pullConfig;

    public static DynamicDataEntry toDynamicDataEntry(CardDynamicData data) {
        if (data == null) {
            return null;
        }
        DynamicDataEntry entry = new DynamicDataEntry();
        entry.uniqueKey = data.getUniqueKey();
        entry.dynamicData = data.getDynamicData();
        entry.cardId = data.getCardId();
        entry.updateTime = data.getUpdateTime();
        entry.reqTime = data.getReqTime();
        entry.version = data.getVersion();
        entry.pullConfig = data.getPullConfig() == null ? null : JsonUtils3.toJson(data.getPullConfig());
        return entry;
    }
}
