/*
 * Table definition: a name plus column and index lists, held by reference. Within a DbInfo it
 * forms the level between the database and its DbColumn and DbIndex entries.
 */
package taurus;

import java.util.ArrayList;

public final class DbTable {
    public String name;
    public ArrayList<DbColumn> columns;
    public ArrayList<DbIndex> indexes;

    public DbTable(String name, ArrayList<DbColumn> columns, ArrayList<DbIndex> indexes) {
        this.name = name;
        this.columns = columns;
        this.indexes = indexes;
    }

    public DbTable() {
    }

    public String getName() {
        return name;
    }

    public ArrayList<DbColumn> getColumns() {
        return columns;
    }

    public ArrayList<DbIndex> getIndexes() {
        return indexes;
    }

    /**
     * Prints nested columns and indexes through their own toString.
     */
    public String toString() {
        return "NestDBTable{name=" + name + ",columns=" + columns + ",indexes=" + indexes + "}";
    }
}
