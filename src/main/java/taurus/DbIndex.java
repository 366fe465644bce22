/*
 * Index definition holding a name, a uniqueness flag that defaults to false, and the ordered list
 * of covered column names, held by reference. The empty constructor leaves the name and list null.
 */
package taurus;

import java.util.ArrayList;

public final class DbIndex {
    public String indexName;
    public boolean unique = false;
    public ArrayList<String> columnNames;

    public DbIndex() {
    }

    public DbIndex(String indexName, boolean isUnique, ArrayList<String> columnNames) {
        this.indexName = indexName;
        this.unique = isUnique;
        this.columnNames = columnNames;
    }

    public String getIndexName() {
        return indexName;
    }

    public boolean isUnique() {
        return unique;
    }

    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Labels the flag isUnique and prints the column list in ArrayList's bracketed form.
     */
    public String toString() {
        return "NestDBIndex{indexName=" + indexName + ",isUnique=" + unique + ",columnNames=" + columnNames + "}";
    }
}
