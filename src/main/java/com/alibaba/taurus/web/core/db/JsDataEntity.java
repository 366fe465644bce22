/*
 * A row of the local JsData table: one value that a web page stored through the JS storage API,
 * under its key, with the time it was written (milliseconds, as text). Columns are named after the
 * fields.
 */
package com.alibaba.taurus.web.core.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = JsDataEntity.TABLE_NAME)
public class JsDataEntity extends BaseTableEntry {

    public static final String TABLE_NAME = "JsData";

    @DBColumn(name = "jsKey", sort = 1, nullable = false, uniqueIndexName = "idx_JsData_jsKey:1")
    private String jsKey;

    @DBColumn(name = "jsValue", sort = 2)
    private String jsValue;

    @DBColumn(name = "timeStamp", sort = 3)
    private String timeStamp;

    public static String[] getColumns() {
        return getColumnNames(JsDataEntity.class);
    }

    public String getJsKey() {
        return jsKey;
    }

    public void setJsKey(String jsKey) {
        this.jsKey = jsKey;
    }

    public String getJsValue() {
        return jsValue;
    }

    public void setJsValue(String jsValue) {
        this.jsValue = jsValue;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
