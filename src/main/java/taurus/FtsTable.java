/*
 * Full-text search table definition within a DbInfo: the table name and the names of the columns
 * that are indexed for full-text search.
 */
package taurus;

import java.util.ArrayList;

public final class FtsTable {
    public String name;
    public ArrayList<String> columns;

    public FtsTable() {
    }

    public FtsTable(String name, ArrayList<String> columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getColumns() {
        return columns;
    }

    public String toString() {
        return "NestFtsTable{name=" + name + ",columns=" + columns + "}";
    }
}
