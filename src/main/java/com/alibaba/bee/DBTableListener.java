/*
 * Told when the bee database creates a table.
 */
package com.alibaba.bee;

public abstract class DBTableListener {
    public abstract void onCreate(String databaseName, String tableName);
}
