/*
 * Builds SQLite selection strings and their argument arrays for the refer table. It takes
 * caller-facing keys such as "miniAppId" or "url", translates them to column names through a fixed
 * map, and writes "?" placeholders so values go only into selectionArgs. fromMapParam joins
 * several key/value pairs with AND, while fromParams builds an IN list for a single key.
 */
package com.alibaba.lightapp.runtime.webview.offline.database;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于构建SQLite Selection
 */
class SQLParam {

    private static final String TAG = "SQLParam";

    String selection;

    String[] selectionArgs;

    /**
     * Translates ReferObject key constants to ReferEntry column names; any key not in this map is
     * dropped from a query.
     */
    private static final Map<String, String> STRING_MAP = new HashMap<>();

    static {
        STRING_MAP.put(ReferObject.MINI_APP_ID, ReferEntry.COLUMN_MINI_APP_ID);
        STRING_MAP.put(ReferObject.URL, ReferEntry.COLUMN_URL);
        STRING_MAP.put(ReferObject.LastModifyTime, ReferEntry.COLUMN_MODIFY_TIME);
    }

    /**
     * Each pair whose key maps to a column and whose value is non-empty becomes "column=?". For
     * example, {miniAppId: a1, url: u} gives "mini_app_id=? AND url=?" with args [a1, u]. Clause
     * order follows the map's key order. A null map returns an SQLParam whose selection and args
     * are both null.
     */
    static SQLParam fromMapParam(Map<String, String> paramMap) {
        SQLParam sqlParam = new SQLParam();
        if (paramMap == null) {
            return sqlParam;
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        List<String> arrayList = new ArrayList<>();
        for (String key : paramMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String columnName = getColumnName(key);
            if (TextUtils.isEmpty(columnName)) {
                continue;
            }
            String value = paramMap.get(key);
            addParam(value, columnName, builder, arrayList);
        }
        // Selection and args are built in the same loop, so each "?" lines up with its argument by
        // position.
        sqlParam.selection = builder.toString();
        sqlParam.selectionArgs = arrayList.toArray(new String[0]);
        return sqlParam;
    }

    /**
     * Null maps in the list are skipped, so the result may be shorter than the input.
     */
    static List<SQLParam> fromMapParams(List<Map<String, String>> paramMaps) {
        List<SQLParam> arrayList = new ArrayList<>();
        for (Map<String, String> paramMap : paramMaps) {
            if (paramMap == null) {
                continue;
            }
            arrayList.add(fromMapParam(paramMap));
        }
        return arrayList;
    }

    /**
     * Only non-empty values are bound. For example, fromParams("url", "a", "", "b") gives "url IN
     * ( ?, ? ) " with args [a, b]. An unknown key is logged and returns an SQLParam with null
     * selection and args.
     */
    static SQLParam fromParams(String key, String... values) {
        SQLParam sqlParam = new SQLParam();
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        String columnName = getColumnName(key);
        if (TextUtils.isEmpty(columnName)) {
            AppLinkUtil.trace(TAG, "get column for key ", key, " is null.");
            return sqlParam;
        }
        builder.append(columnName);
        builder.append(" IN ");
        builder.append(" ( ");
        // 空值被跳过，分隔符只加在已写入的值之间
        List<String> argList = new ArrayList<>();
        boolean first = true;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (!TextUtils.isEmpty(value)) {
                if (!first) {
                    builder.append(", ");
                }
                builder.append("?");
                argList.add(value);
                first = false;
            }
        }
        builder.append(" ) ");
        sqlParam.selection = builder.toString();
        sqlParam.selectionArgs = argList.toArray(new String[0]);
        return sqlParam;
    }

    /**
     * An empty value adds nothing. " AND " is written only when the builder already holds a
     * clause, so the first clause has no leading connector.
     */
    private static void addParam(String value, String column, DDStringBuilder builder, List<String> selectionArgList) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(" AND ");
        }
        builder.append(column);
        builder.append("=?");
        selectionArgList.add(value);
    }

    /**
     * An empty key gives "", while an unknown key gives null from the map. Callers treat both as
     * "no column" through TextUtils.isEmpty.
     */
    static String getColumnName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return STRING_MAP.get(key);
    }

    @Override
    public String toString() {
        return "SQLParam{" +
                "selection='" + selection + '\'' +
                ", selectionArgs=" + Arrays.toString(selectionArgs) +
                '}';
    }
}
