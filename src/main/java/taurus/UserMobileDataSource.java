/*
 * Keeps UserMobileObject rows in the "tbusermobile" table through one shared instance. insertAll
 * is the main write. Inside a transaction it first trims the table when it holds MAX_COUNT rows or
 * more, using countAll, queryAll and deleteByUids. It then writes each user with a compiled
 * REPLACE statement. Reads fill a UserMobileEntry from the cursor and turn it back into a
 * UserMobileObject, and every cursor is closed in a finally block. replaceAll writes row by row,
 * logging each error, outside any transaction.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.teleconf.sdk.datasource.UserMobileEntry;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserMobileDataSource extends AbsDataSource implements UserMobileStore {

    /**
     * Row count at which insertAll removes half of the table before it writes.
     */
    private static final int MAX_COUNT = 1000;
    private static final String TAG = UserMobileDataSource.class.getSimpleName();

    //get instance
    static UserMobileDataSource instance = null;

    public static UserMobileDataSource getInstance() {
        if (null == instance) {
            synchronized (ConfRecordDataSource.class) {
                if (null == instance) {
                    instance = new UserMobileDataSource();
                }
            }
        }
        return instance;
    }

    private UserMobileDataSource() {
        //singleton
    }


    @Override
    public int insertAll(final List<UserMobileObject> users) {
        if ((users == null) || users.isEmpty()) {
            return 0;
        }
        // The count lives in an AtomicInteger because locals captured by the anonymous Runnable
        // must be effectively final, yet it has to change inside it.
        final AtomicInteger insertCount = new AtomicInteger(0);

        this.mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {
                    // 记录 >= 1000
                    int count = countAll();
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"size in db = ", String.valueOf(count)}));
                    if (count >= MAX_COUNT) {
                        List<UserMobileObject> list = queryAll();
                        if (list != null && !list.isEmpty()) {
                            // Sorts by updateTime from lowest to highest, so the rows with the
                            // lowest update times come first and are the ones removed.
                            Collections.sort(list, new Comparator<UserMobileObject>() {
                                @Override
                                public int compare(UserMobileObject lhs, UserMobileObject rhs) {
                                    return compareUpdateTime(lhs, rhs);
                                }

                                public int compareUpdateTime(UserMobileObject lhs, UserMobileObject rhs) {
                                    // Compares by sign instead of returning (int) diff, because a
                                    // long difference cast to int can lose its sign; a diff of
                                    // 4294967296, for example, would cast to 0.
                                    long diff = lhs.updateTime - rhs.updateTime;
                                    return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
                                }
                            });
                            // 删除部分用户
                            int total = list.size();
                            // Removes the first half, rounded down: 1000 rows remove 500, and 1001
                            // rows also remove 500, leaving 501 before the new users are added.
                            int half = total / 2;
                            List<Long> uids = new ArrayList<Long>();
                            for (int i = 0; i < half; i++) {
                                uids.add(list.get(i).uid);
                            }
                            deleteByUids(uids);
                        }
                    }

                    // REPLACE swaps out an existing row that clashes on a unique key, so
                    // re-sending a stored user doesn't fail the batch.
                    final String sql = DatabaseUtils.getReplaceStatement(UserMobileEntry.class, "tbusermobile");

                    // The statement is compiled once and reused for every user; clearBindings
                    // after each execute resets the arguments before the next bindArgs.
                    statement = UserMobileDataSource.this.mDBManager.compileStatement(getDatabaseName(), UserMobileEntry.class, sql);
                    for (UserMobileObject user : users) {
                        // Null entries are skipped and not counted.
                        if (user == null) {
                            continue;
                        }
                        UserMobileEntry conn = UserMobileEntry.toDbEntry(user);
                        conn.bindArgs(statement);
                        statement.execute();
                        statement.clearBindings();
                        insertCount.getAndIncrement();
                    }
                } catch (Exception e) {
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"insertAll failed: ", Log.getStackTraceString(e)}));
                } finally {
                    // The statement is closed only if it was compiled, since an exception during
                    // trimming leaves it null.
                    if (statement != null) {
                        closeSQLiteStatement(statement);
                    }
                }
            }
        }, null);

        return insertCount.intValue();


    }

    @Override
    public List<UserMobileObject> queryByUids(List<Long> uids) {
        // Builds the IN clause by appending the numbers directly: uids [5, 7] give "user_uid in
        // (5,7) ", with the closing parenthesis added after the last element.
        DDStringBuilder whereBuilder = DDStringBuilderProxy.getDDStringBuilder();
        whereBuilder.append("user_uid").append(" in (");
        for (int i = 0; i < uids.size(); i ++) {
            whereBuilder.append(uids.get(i));
            if (i != uids.size() - 1) {
                whereBuilder.append(",");
            }else {
                whereBuilder.append(") ");
            }
        }
        Cursor cursor = mDBManager.query(this.getDatabaseName(), UserMobileEntry.class, "tbusermobile",
                UserMobileEntry.getColumnNames(UserMobileEntry.class), whereBuilder.toString(), null, null, null);
           // The list is empty when there is no cursor or no row matches.
           List<UserMobileObject> list = new ArrayList<UserMobileObject>();
            try {
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        UserMobileEntry dbCaller = new UserMobileEntry();
                        dbCaller.fillWithCursor(cursor);
                        list.add(UserMobileEntry.fromeDbEntry(dbCaller));
                    }
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return list;
    }

    @Override
    public int deleteByUids(List<Long> uids) {
        if ((uids == null) || uids.isEmpty()) {
            return 0;
        }
        int result = 0;
        // Issues one delete per uid, with the uid bound as a string argument to "user_uid = ? ".
        for (Long uid : uids) {
            result += mDBManager.delete(this.getDatabaseName(),
                    UserMobileEntry.class,
                    "tbusermobile",
                    "user_uid = ? ",
                    new String[]{String.valueOf(uid)});
        }
        return result;
    }

    /**
     * Each row is written on its own, so a failing row is logged and the loop goes on; rows
     * already written stay written.
     */
    public void replaceAll(List<UserMobileObject> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (UserMobileObject caller : list) {
            ContentValues values = UserMobileEntry.toContentValues(caller);
            try {
                mDBManager.replace(this.getDatabaseName(), UserMobileEntry.class, "tbusermobile", values);
            } catch (Exception e) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"clean user = ",
                        String.valueOf(caller.uid), ", failed = ", Log.getStackTraceString(e)}));
            }
        }
    }

    /**
     * Loads every row with no filter or order; insertAll sorts the result itself.
     */
    public List<UserMobileObject> queryAll() {
        Cursor cursor = mDBManager.query(this.getDatabaseName(), UserMobileEntry.class, "tbusermobile",
                UserMobileEntry.getColumnNames(UserMobileEntry.class), null, null, null, null);
        List<UserMobileObject> list = new ArrayList<UserMobileObject>();
        try {
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    UserMobileEntry dbCaller = new UserMobileEntry();
                    dbCaller.fillWithCursor(cursor);
                    list.add(UserMobileEntry.fromeDbEntry(dbCaller));
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns 0 when the query fails (the failure is logged) or yields no row; otherwise it
     * returns the single COUNT(*) value from column 0.
     */
    public int countAll() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = mDBManager.queryRaw(this.getDatabaseName(), null,
                    StringUtils2.concat(new String[]{COUNT_SQL_PREFIX, "tbusermobile"}), null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"countAll failed: ", Log.getStackTraceString(e)}));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * countAll appends the table name to this prefix.
     */
    private static final String COUNT_SQL_PREFIX = "SELECT COUNT(*) FROM ";

}
