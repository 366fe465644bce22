/*
 * Type of a column in a nest database table (DbColumn.type).
 */
package com.dingtalk.nest.db;

public enum NestDBColumnType {
    TYPE_NULL,
}
