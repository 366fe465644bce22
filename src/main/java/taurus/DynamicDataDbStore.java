/*
 * Stores card dynamic data in table tb_card_dynamic_data, inside a separate database file for each
 * account, named after the signed-in open id. Reads take one row through a cursor, and buildEntry
 * maps it back into CardDynamicData using column indexes that are looked up once and then cached.
 * Writes come in two forms. insert2 and bulkMerge bind entries to a compiled REPLACE statement.
 * bulkUpdate turns each object into ContentValues and updates the row that has its unique key. The
 * query and write methods catch exceptions, log them and return null or zero instead of throwing.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.datasource.local.db.DynamicDataEntry;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.DynamicDataPullConfigObject;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DynamicDataDbStore implements DynamicDataStore {
    private static final String LOG_TAG = "dynamic_data_db";

    /**
     * Sizes each ContentValues in toContentValues, which puts exactly seven columns: key, value,
     * card id, update time, request time, version and config.
     */
    private static final int COLUMN_COUNT = 7;
    /**
     * dynamic_data_uniq_key=?
     */
    private static final String UNIQUE_KEY_WHERE = "dynamic_data_uniq_key=?";

    /**
     * Maps column name to the index found the first time it was looked up. Entries are never
     * cleared, so every cursor read through buildEntry must have the same column layout; the
     * single query here always projects the full DynamicDataEntry column list.
     */
    private final Map<String, Integer> columnIndexCache = new HashMap<>();

    private final DBManager dbManager;

    public DynamicDataDbStore() {
        // The manager is fetched once, but the file name is worked out again on every call, so
        // each operation targets whichever account is signed in at that moment.
        dbManager = DBManager.getInstance();
    }

    @Override
    public CardDynamicData queryByUniqueKey(String key) {
        // A null or empty key returns null without touching the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Cursor cursor = null;
        try {
            // Limit "1" returns at most one row, and the projection covers every DynamicDataEntry
            // column that buildEntry reads.
            cursor = dbManager.query(getDbFileName(),
                    DynamicDataEntry.class,
                    "tb_card_dynamic_data",
                    DatabaseUtils.getColumnNames(DynamicDataEntry.class),
                    "dynamic_data_uniq_key=?",
                    new String[]{String.valueOf(key)},
                    null, "1");
            if (cursor == null) {
                return null;
            }

            // Only the first row is used. An empty result falls through to return null.
            if (cursor.moveToFirst()) {
                return buildEntry(cursor);
            }
        } catch (Throwable e) {
            // Any Throwable thrown while querying or building the entry is logged and becomes a
            // null result.
            CardLogger.log(LOG_TAG, "queryByUniqueKey exception");
        } finally {
            // Runs on every path, including the early return of a built entry, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public CardDynamicData queryByIdUnsupported(String key) {
        // Always returns null; this store never answers lookups by id.
        return null;
    }

    @Override
    public long bulkMerge(Collection<CardDynamicData> objectList) {
        // An empty or null collection returns 0 before any transaction is started.
        if (CollectionUtils3.isEmpty(objectList)) {
            CardLogger.log(LOG_TAG, "bulkMergeCardDynamicData param is null.");
            return 0;
        }

        long resultCount = 0;

        SQLiteStatement statement = null;
        try {
            // All rows are written in one transaction, so either the whole batch is kept or none
            // of it is.
            dbManager.beginTransaction(getDbFileName());

              // Compiled once and reused for every element. The REPLACE form lets an element
              // overwrite a row it conflicts with on a unique constraint instead of failing.
              statement = dbManager.compileStatement(getDbFileName(),
                    DynamicDataEntry.class,
                    DatabaseUtils.getReplaceStatement(DynamicDataEntry.class, "tb_card_dynamic_data"));
            for (CardDynamicData data : objectList) {
                // Null elements, and elements that cannot be turned into an entry, are skipped and
                // not counted.
                if (data == null) {
                    continue;
                }
                DynamicDataEntry entry = DynamicDataEntry.toDynamicDataEntry(data);
                if (entry == null) {
                    continue;
                }
                entry.bindArgs(statement);

                // executeInsert returns -1 when no row was written, so only successful rows are
                // counted. For example, with three elements where one is null and two insert, the
                // method returns 2.
                long rowId = statement.executeInsert();
                if (rowId != -1) {
                    resultCount++;
                }
                // Clears the bound values so nothing from this element is left on the reused
                // statement for the next one.
                statement.clearBindings();
            }

            // Reached only if every element went through. An exception skips it, so endTransaction
            // rolls the batch back, and resultCount is reset to 0 to match.
            dbManager.setTransactionSuccessful(getDbFileName());
        } catch (Exception e) {
            CardLogger.log(LOG_TAG, "bulkMergeCardDynamicData exception");
            resultCount = 0;
        } finally {
            // The statement is closed before the transaction ends, on both the success and the
            // failure path.
            closeStatement(statement);
            try {
                // Errors from ending the transaction are swallowed so the computed count is still
                // returned.
                dbManager.endTransaction(getDbFileName());
            } catch (Throwable throwable) {
            }
        }

        return resultCount;
    }

    @Override
    public long bulkUpdate(Collection<CardDynamicData> objectList) {
        long resultCount = 0;
        if (CollectionUtils3.isEmpty(objectList)) {
            CardLogger.log(LOG_TAG, "update(), param is null.");
            return 0;
        }

        // Conversion happens before the transaction begins; null elements are dropped here.
        Collection<ContentValues> contentValuesList = toContentValuesList(objectList);
        try {
            dbManager.beginTransaction(getDbFileName());

            for (ContentValues values : contentValuesList) {
                if (values == null) {
                    continue;
                }

                // The key is read back out of the values to build the WHERE argument for this row.
                String uniqueKey = values.getAsString("dynamic_data_uniq_key");
                // Returns the number of rows changed. A key with no stored row adds 0, so the
                // total counts rows touched, not objects passed in.
                long count = dbManager.update(getDbFileName(),
                        DynamicDataEntry.class,
                        "tb_card_dynamic_data",
                        values,
                        "dynamic_data_uniq_key=?",
                        new String[]{String.valueOf(uniqueKey)
                        }
                );
                resultCount += count;
                CardLogger.log(LOG_TAG, "card update data:",
                        String.valueOf(resultCount), " id ", String.valueOf(uniqueKey));
            }

            dbManager.setTransactionSuccessful(getDbFileName());
        } catch (Throwable throwable) {
            CardLogger.log(LOG_TAG, "update exception");
            resultCount = 0;
        } finally {
            try {
                dbManager.endTransaction(getDbFileName());
            } catch (Throwable throwable) {
            }
        }

        return resultCount;
    }

    @Override
    public long deleteAll2(boolean isCrossAppSwitchAccount) {
        // For a cross-app account switch nothing is deleted and 0 is returned.
        if (isCrossAppSwitchAccount) {
            return 0;
        }
        // A null WHERE clause removes every row in the current account's file. Unlike the other
        // writes, failures here are not caught and reach the caller.
        long count = dbManager.delete(getDbFileName(),
                DynamicDataEntry.class,
                "tb_card_dynamic_data",
                null,
                null);

        CardLogger.log(LOG_TAG, "deleteAll(boolean) clear db data, size:", String.valueOf(count));
        return count;
    }


    /**
     * Reads whatever row the cursor is positioned on; the caller must move the cursor first.
     */
    private CardDynamicData buildEntry(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CardDynamicData data = new CardDynamicData();
        data.setUniqueKey(cursor.getString(getColumnIndex2(cursor, "dynamic_data_uniq_key")));
        data.setCardId(cursor.getLong(getColumnIndex2(cursor, "dynamic_data_card_id")));
        data.setDynamicData(cursor.getString(getColumnIndex2(cursor, "dynamic_data_value")));
        data.setUpdateTime(cursor.getLong(getColumnIndex2(cursor, "dynamic_data_update_time")));
        data.setReqTime(cursor.getLong(getColumnIndex2(cursor, "dynamic_data_req_time")));
        data.setVersion(cursor.getLong(getColumnIndex2(cursor, "dynamic_data_card_version")));

        // The config column holds the JSON written by toContentValues and is parsed back into a
        // DynamicDataPullConfigObject.
        data.setPullConfig(JsonUtils3.fromJson(
                cursor.getString(getColumnIndex2(cursor, "dynamic_data_config")), DynamicDataPullConfigObject.class));
        return data;
    }

    /**
     * @param cursor     instance of {@link Cursor}
     * @param columnName name of the column to look up; indexes are cached per name
     * @return column index
     */
    private int getColumnIndex2(Cursor cursor, String columnName) {
        if (cursor == null || columnName == null) {
            CardLogger.log(LOG_TAG, "getColumnIndex() " + "cursor or column is null.");
            return -1;
        }

        // A column missing from the cursor yields -1 from getColumnIndex, and that -1 is cached
        // like any other index.
        Integer integer = columnIndexCache.get(columnName);
        if (integer == null) {
            integer = cursor.getColumnIndex(columnName);
            columnIndexCache.put(columnName, integer);
        }

        return LongParser.unboxInt(integer);
    }

    /**
     * Null elements are skipped, so the list can be shorter than the input; an empty input gives
     * an empty list.
     */
    private Collection<ContentValues> toContentValuesList(Collection<CardDynamicData> objectList) {
        Collection<ContentValues> list = new ArrayList<ContentValues>();
        for (CardDynamicData data : objectList) {
            if (data == null) {
                continue;
            }
            ContentValues contentValues = toContentValues(data);
            list.add(contentValues);
        }

        return list;
    }


    private ContentValues toContentValues(CardDynamicData entry) {
        if (entry == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues(COLUMN_COUNT);
        contentValues.put("dynamic_data_uniq_key", entry.getUniqueKey());
        contentValues.put("dynamic_data_value", entry.getDynamicData());
        // Values are boxed explicitly so the Long overload of ContentValues.put is chosen.
        contentValues.put("dynamic_data_card_id", Long.valueOf(entry.getCardId()));
        contentValues.put("dynamic_data_update_time", Long.valueOf(entry.getUpdateTime()));
        contentValues.put("dynamic_data_req_time", Long.valueOf(entry.getReqTime()));
        contentValues.put("dynamic_data_card_version", Long.valueOf(entry.getVersion()));
        // The pull config is stored as a JSON string, the reverse of the parsing in buildEntry.
        contentValues.put("dynamic_data_config",
                JsonUtils3.toJson(entry.getPullConfig()));

        return contentValues;
    }


    /**
     * Single-row version of bulkMerge, with no explicit transaction. It returns 1 when the row is
     * written and 0 otherwise.
     */
    @Override
    public long insert2(CardDynamicData data) {
        if (data == null) {
            CardLogger.log(LOG_TAG, "insert(InteractiveCardObject), param is null.");
            return 0;
        }

        long resultCount = 0;

        SQLiteStatement statement = null;
        try {
            statement = dbManager.compileStatement(getDbFileName(),
                    DynamicDataEntry.class,
                    DatabaseUtils.getReplaceStatement(DynamicDataEntry.class, "tb_card_dynamic_data"));
            DynamicDataEntry entry = DynamicDataEntry.toDynamicDataEntry(data);

            // This early return still closes the compiled statement through the finally block.
            if (entry == null) {
                CardLogger.log(LOG_TAG, "db insert warning, entry is null!");
                return resultCount;
            }
            entry.bindArgs(statement);

            long rowId = statement.executeInsert();
            if (rowId != -1) {
                resultCount++;
            }

            statement.clearBindings();
        } catch (Throwable e) {
            CardLogger.log(LOG_TAG, "mergeCardDynamicData exception");
            resultCount = 0;
        } finally {
            closeStatement(statement);
        }

        return resultCount;
    }

    /**
     * Joins the open id with ".db", so open id 123 gives "123.db". Each account therefore reads
     * and writes its own file.
     */
    protected String getDbFileName() {
        return StringUtils2.join(new String[]{String.valueOf(AuthService.getInstance().getOpenId()),
                ".db"});
    }

    /**
     * Accepts null because compileStatement may have thrown before a statement was assigned.
     */
    private void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            statement.close();
        }
    }
}
