/*
 * Bundles the outcome of one full-text search: a status code that defaults to 0, the database
 * name, the column names and the matched rows as FtsRowResult objects. The constructor stores the
 * given lists as they are, so later changes the caller makes to them show through the getters.
 */
package taurus;

import java.util.ArrayList;

/**
 * 搜索结果对象
 */
public final class FtsSearchResult {

    /**
     * 搜索状态
     */
    public int searchResult = 0;

    /**
     * 库名
     */
    public String dbName;

    /**
     * 列名
     */
    public ArrayList<String> colNames;

    /**
     * 单次搜索命中后所有表数据
     */
    public ArrayList<FtsRowResult> tableResults;

    public FtsSearchResult() {
    }

    public FtsSearchResult(int searchResult, String dbName, ArrayList<String> colNames, ArrayList<FtsRowResult> tableResults) {
        this.searchResult = searchResult;
        this.dbName = dbName;
        this.colNames = colNames;
        this.tableResults = tableResults;
    }

    public int getSearchResult() {
        return searchResult;
    }

    public String getDbName() {
        return dbName;
    }

    public ArrayList<String> getColNames() {
        return colNames;
    }

    public ArrayList<FtsRowResult> getTableResults() {
        return tableResults;
    }

    @Override
    public String toString() {
        // Each FtsRowResult in tableResults is printed through its own toString.
        return "NestFtsSearchResult{" +
                "searchResult=" + searchResult +
                ",dbName=" + dbName +
                ",colNames=" + colNames +
                ",tableResults=" + tableResults +
                "}";
    }
}
