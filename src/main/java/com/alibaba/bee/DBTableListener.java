/*
 * Told when the bee database creates a table; a listener overrides onCreate for the tables it
 * cares about (the base does nothing).
 */
package com.alibaba.bee;

public abstract class DBTableListener {
    public void onCreate(String databaseName, String tableName) {
    }
}
