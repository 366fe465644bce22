/*
 * Keeps call records in the "tbconfrecord" table behind the ConfRecordStore2 contract, through one
 * shared instance. Reads go through mDBManager.query and come back as ConfRecordEntry rows, each
 * turned into a CallRecordItem by CallRecordItem.fromConfRecordEntry. Both read methods sort on
 * last_time and cap the rows with an "offset, count" range string. Both always close the cursor in
 * a finally block.
 */
package taurus;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.teleconf.sdk.datasource.ConfRecordEntry;
import com.alibaba.bee.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfRecordDataSource extends AbsDataSource implements ConfRecordStore2 {


    public static final String TAG = "ConfRecordDataSourceImpl";

    static volatile ConfRecordDataSource instance = null;

    /**
     * Builds the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building their own.
     */
    public static ConfRecordDataSource getInstance() {
        if (instance == null) {
            synchronized (ConfRecordDataSource.class) {
                if (instance == null) {
                    instance = new ConfRecordDataSource();
                }
            }
        }
        return instance;
    }


    // singleton
    private ConfRecordDataSource() {
    }

    @Override
    public int deleteRecord(CallRecordItem record) {
        // A null record, or one with an empty ikey, returns 0 without opening a transaction.
        if (record == null || TextUtils.isEmpty(record.ikey)) {
            return 0;
        }
        final AtomicInteger deleteCount = new AtomicInteger(0);
        this.mDBManager.execInTransaction(this.getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {

                } finally {
                    closeSQLiteStatement(statement);
                }
            }
        }, null);
        return deleteCount.intValue();
    }

    @Override
    public int updateRecord(CallRecordItem callRecordItem) {
        return 0;
    }

    @Override
    public int insertAll(List<CallRecordItem> records) {
        return 0;
    }

    @Override
    public List<CallRecordItem> loadRecords(int limit) {
        // The list is returned empty, never null, when there is no cursor or no rows.
        List<CallRecordItem> items = new ArrayList<CallRecordItem>();
        Cursor cursor = null;
        try {
            // The range reads at most limit rows, starting from the first row after sorting.
            final String rangeQuery = "0, " + limit;
            cursor = this.mDBManager.query(getDatabaseName(), ConfRecordEntry.class, "tbconfrecord",
                    ConfRecordEntry.ALL_COLUMNS, null, null, ORDER_BY_LAST_TIME, rangeQuery);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ConfRecordEntry entry = new ConfRecordEntry();
                    entry.fillWithCursor(cursor);
                    items.add(CallRecordItem.fromConfRecordEntry(entry));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;

    }

    static final class ConfRecordSql {

        private ConfRecordSql() {
        }

        public static final String REPLACE_SQL = String.format("REPLACE INTO %s (%s, %s, %s) VALUES (?, ?, ?);", "tbconfrecord");
        public static final String OWNER_WHERE = "ownerid = ?";

    }

    /**
     * Range string read as "offset, count": SINGLE_RANGE takes one row from the start.
     */
    public static final String SINGLE_RANGE = "0, 1";
    /**
     * Both reads sort on last_time in the direction AbsDataSource.OrderBy.ASC supplies.
     */
    public static final String ORDER_BY_LAST_TIME = "last_time " + AbsDataSource.OrderBy.ASC.keyValue();

    @Override
    public long getLastBeginTime() {
        Cursor cursor = null;
        // Stays 0 when there is no cursor, no row, or when the first row has no lastBeginTime.
        long lastBeginTime = 0;

        try {
            final String rangeQuery = SINGLE_RANGE;
            cursor = this.mDBManager.query(this.getDatabaseName(), ConfRecordEntry.class, "tbconfrecord",
                    ConfRecordEntry.ALL_COLUMNS, null, null, ConfRecordDataSource.ORDER_BY_LAST_TIME, rangeQuery);
            if (cursor != null && cursor.moveToFirst()) {
                ConfRecordEntry confRecordEntry = new ConfRecordEntry();
                confRecordEntry.fillWithCursor(cursor);
                CallRecordItem callRecordItem = CallRecordItem.fromConfRecordEntry(confRecordEntry);
                if (callRecordItem != null && !TextUtils.isEmpty(callRecordItem.lastBeginTime)) {
                    // lastBeginTime is kept as a string, so "12345" parses to 12345L, while a
                    // non-numeric value makes Long.valueOf throw NumberFormatException out of this
                    // method.
                    lastBeginTime = Long.valueOf(callRecordItem.lastBeginTime);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastBeginTime;
    }
}
