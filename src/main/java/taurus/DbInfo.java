/*
 * Describes one database: its name, its regular DbTable list, its full-text FtsTable list, a
 * reader count, and whether full-text search is on. Both lists are stored by reference. The empty
 * constructor leaves them null, with readerCount 0 and full-text off.
 */
package taurus;

import java.util.ArrayList;

public final class DbInfo {
    public String dbName;
    public boolean ftsEnabled = false;
    public ArrayList<DbTable> tables;
    public ArrayList<FtsTable> ftsTables;
    public int readerCount = 0;

    public DbInfo() {
    }

    /**
     * The parameter order puts readerCount before the full-text flag, so ("a", tables, fts, 4,
     * true) sets readerCount to 4 and ftsEnabled to true.
     */
    public DbInfo(String dbName, ArrayList<DbTable> tables, ArrayList<FtsTable> ftsTables, int readerCount, boolean isFtsEnabled) {
        this.dbName = dbName;
        this.tables = tables;
        this.ftsTables = ftsTables;
        this.readerCount = readerCount;
        this.ftsEnabled = isFtsEnabled;
    }

    public String getDbName() {
        return dbName;
    }

    public ArrayList<DbTable> getTables() {
        return tables;
    }

    public ArrayList<FtsTable> getFtsTables() {
        return ftsTables;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public boolean isFtsEnabled() {
        return ftsEnabled;
    }

    /**
     * Labels ftsEnabled as enableFts and prints both table lists through their elements' toString.
     */
    public String toString() {
        return "NestDBInfo{" +
                "dbName=" + dbName +
                ",tables=" + tables +
                ",ftsTables=" + ftsTables +
                ",readerCount=" + readerCount +
                ",enableFts=" + ftsEnabled +
                '}';
    }
}
