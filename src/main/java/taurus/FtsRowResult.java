/*
 * Holds one matched row from a full-text search: the row's column values, the table it came from
 * and its row id, which stays 0 when the no-argument constructor is used. FtsSearchResult collects
 * these rows for each search.
 */
package taurus;

import java.util.ArrayList;

/**
 * 一行数据结果对象
 */
public final class FtsRowResult {

    /**
     * 命中的一行数据
     */
    public ArrayList<String> rowResult;

    /**
     * 表名
     */
    public String tableName;

    /**
     * 行号
     */
    public long rowid = 0;

    public FtsRowResult() {
    }

    public FtsRowResult(ArrayList<String> rowResult, String tableName, long rowid) {
        this.rowResult = rowResult;
        this.tableName = tableName;
        this.rowid = rowid;
    }

    public ArrayList<String> getRowResult() {
        return rowResult;
    }

    public String getTableName() {
        return tableName;
    }

    public long getRowid() {
        return rowid;
    }

    @Override
    public String toString() {
        // The label printed here differs from the class name, so searches in logs must use this
        // text.
        return "NestFtsRowResult{" +
                "rowResult=" + rowResult +
                ",tableName=" + tableName +
                ",rowid=" + rowid +
                "}";
    }
}
