/*
 * Base of the bee table entries: the fields marked @DBColumn are the columns, in the order of
 * their sort value. bindArgs binds them to a statement built by DatabaseUtils (one argument per
 * column, in that order) and fillWithCursor reads them back from a query by column name.
 * Supported field types are String, the integer types, boolean, float/double and byte[].
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseTableEntry {

    private static final Map<Class<?>, List<Field>> sColumns = new ConcurrentHashMap<Class<?>, List<Field>>();

    /**
     * The column fields of an entry class (and its superclasses), by sort value.
     */
    public static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = sColumns.get(clazz);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(DBColumn.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            Collections.sort(fields, new Comparator<Field>() {
                @Override
                public int compare(Field a, Field b) {
                    return Integer.compare(a.getAnnotation(DBColumn.class).sort(), b.getAnnotation(DBColumn.class).sort());
                }
            });
            sColumns.put(clazz, fields);
        }
        return fields;
    }

    public static String[] getColumnNames(Class<?> clazz) {
        List<Field> fields = getColumnFields(clazz);
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fields.get(i).getAnnotation(DBColumn.class).name();
        }
        return names;
    }

    public void bindArgs(SQLiteStatement statement) {
        List<Field> fields = getColumnFields(getClass());
        for (int i = 0; i < fields.size(); i++) {
            int index = i + 1;
            Object value;
            try {
                value = fields.get(i).get(this);
            } catch (IllegalAccessException e) {
                value = null;
            }
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[]) value);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else {
                statement.bindString(index, String.valueOf(value));
            }
        }
    }

    public void fillWithCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        for (Field field : getColumnFields(getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(DBColumn.class).name());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(this, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(this, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(index));
                }
            } catch (IllegalAccessException ignored) {
                // a final field keeps its value
            }
        }
    }
}
