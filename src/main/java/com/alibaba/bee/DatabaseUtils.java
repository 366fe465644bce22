/*
 * Builds the SQL of bee table entries from their @DBColumn fields: the column list, the
 * CREATE TABLE and index statements, and replace/insert statements whose arguments follow the
 * column order that BaseTableEntry.bindArgs binds. An update statement replaces the row that has
 * the same unique key, so it binds the same way. Statement types come from the platform.
 */
package com.alibaba.bee;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DatabaseUtils {

    public static final int STATEMENT_SELECT = android.database.DatabaseUtils.STATEMENT_SELECT;

    private DatabaseUtils() {
    }

    public static int getSqlStatementType(String sql) {
        return android.database.DatabaseUtils.getSqlStatementType(sql);
    }

    public static String[] getColumnNames(Class<?> clazz) {
        return BaseTableEntry.getColumnNames(clazz);
    }

    private static String columnList(Class<?> clazz) {
        StringBuilder sb = new StringBuilder();
        for (String name : getColumnNames(clazz)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(name);
        }
        return sb.toString();
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public static String getReplaceStatement(Class<?> clazz, String table) {
        return "INSERT OR REPLACE INTO " + table + " (" + columnList(clazz) + ") VALUES ("
                + placeholders(getColumnNames(clazz).length) + ")";
    }

    public static String getInsertStatement(Class<?> clazz, String table) {
        return "INSERT INTO " + table + " (" + columnList(clazz) + ") VALUES ("
                + placeholders(getColumnNames(clazz).length) + ")";
    }

    public static String getUpdateStatement(Class<?> clazz, String table) {
        return getReplaceStatement(clazz, table);
    }

    /**
     * The statements that create the table of an entry class and its indexes. Every table starts
     * with the row id column "_id" (entries number their own columns from sort 1 and read "_id"
     * back with their columns); the database assigns it, so insert and replace leave it out.
     */
    static List<String> getCreateStatements(Class<?> clazz, String table) {
        List<String> statements = new ArrayList<String>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, TreeMap<Integer, String>> indexes = new LinkedHashMap<String, TreeMap<Integer, String>>();
        Map<String, Boolean> unique = new LinkedHashMap<String, Boolean>();
        for (Field field : BaseTableEntry.getColumnFields(clazz)) {
            DBColumn column = field.getAnnotation(DBColumn.class);
            create.append(',');
            create.append(column.name()).append(' ').append(sqlType(field.getType()));
            if (!column.nullable()) {
                create.append(" NOT NULL");
            }
            addIndex(indexes, unique, column.indexName(), column.name(), false);
            addIndex(indexes, unique, column.uniqueIndexName(), column.name(), true);
        }
        create.append(')');
        statements.add(create.toString());
        for (Map.Entry<String, TreeMap<Integer, String>> index : indexes.entrySet()) {
            StringBuilder sb = new StringBuilder("CREATE ");
            if (Boolean.TRUE.equals(unique.get(index.getKey()))) {
                sb.append("UNIQUE ");
            }
            sb.append("INDEX IF NOT EXISTS ").append(index.getKey()).append(" ON ").append(table).append(" (");
            boolean firstColumn = true;
            for (String name : index.getValue().values()) {
                if (!firstColumn) {
                    sb.append(',');
                }
                firstColumn = false;
                sb.append(name);
            }
            statements.add(sb.append(')').toString());
        }
        return statements;
    }

    /**
     * An index name may carry the column's place in the index after a colon ("idx:2").
     */
    private static void addIndex(Map<String, TreeMap<Integer, String>> indexes, Map<String, Boolean> unique,
                                 String spec, String column, boolean isUnique) {
        if (spec == null || spec.isEmpty()) {
            return;
        }
        String name = spec;
        int order = 0;
        int colon = spec.indexOf(':');
        if (colon > 0) {
            name = spec.substring(0, colon);
            try {
                order = Integer.parseInt(spec.substring(colon + 1).trim());
            } catch (NumberFormatException ignored) {
                order = 0;
            }
        }
        TreeMap<Integer, String> columns = indexes.get(name);
        if (columns == null) {
            columns = new TreeMap<Integer, String>();
            indexes.put(name, columns);
        }
        while (columns.containsKey(order)) {
            order++;
        }
        columns.put(order, column);
        unique.put(name, isUnique);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == byte[].class) return "BLOB";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }
}
