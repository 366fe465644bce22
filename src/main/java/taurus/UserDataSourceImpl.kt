/*
 * Stores and loads UserBaseEntity rows in the SimpleUser table through the inherited mDBManager.
 * Saves compile the statement from DatabaseUtils.getReplaceStatement, bind via bindArgs and count
 * successful executions, and batches run inside execInTransaction with one reused statement. Reads
 * fill a new UserBaseEntity per cursor row and close the cursor through use. Multi-uid reads build
 * a parameterised IN clause.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.doraemon.performance.DDStringBuilder
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.taurus.user.core.db.UserBaseEntity
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class UserDataSourceImpl : AbsDataSource(), UserDataAccess {
    /**
     * UserDatabaseFactory registers and retrieves this class under TAG, so this name must match
     * that key.
     */
    override fun getDataSourceName(): String = TAG

    /**
     * Returns 1 on success or 0 when any step throws; the failure is logged and the statement is
     * still closed.
     */
    override fun saveUser(user: UserBaseEntity): Int {
        var sqLiteStatement: SQLiteStatement? = null
        return try {
            sqLiteStatement = mDBManager.compileStatement(
                getDingTalkDatabaseNameV2(),
                UserBaseEntity::class.java,
                DatabaseUtils.getReplaceStatement(
                    UserBaseEntity::class.java,
                    "SimpleUser"
                )
            )
            user.bindArgs(sqLiteStatement)
            sqLiteStatement.execute()
            sqLiteStatement.clearBindings()
            1
        } catch (t: Exception) {
            Logger.error(TAG, "getUserBaseEntityByUid: ", t)
            0
        } finally {
            closeSQLiteStatement(sqLiteStatement)
        }
    }

    override fun saveUsers(users: List<UserBaseEntity>): Int {
        // A single user skips the transaction and goes through saveUser, whose 0 or 1 is returned
        // directly.
        if (users.size == 1) {
            return saveUser(users[0])
        }
        // Incremented only after each execute, so a failure on user n of a batch returns n - 1,
        // the rows executed before the exception was caught and logged.
        val counter = AtomicInteger()
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), {
            var sqLiteStatement: SQLiteStatement? = null
            try {
                sqLiteStatement = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(),
                    UserBaseEntity::class.java,
                    DatabaseUtils.getReplaceStatement(
                        UserBaseEntity::class.java,
                        "SimpleUser"
                    )
                )

                users.forEach {
                    it.bindArgs(sqLiteStatement)
                    sqLiteStatement?.execute()
                    sqLiteStatement?.clearBindings()
                    counter.getAndIncrement()
                }
            } catch (t: Exception) {
                Logger.error(TAG, "getUserBaseEntityByUid: ", t)
            } finally {
                closeSQLiteStatement(sqLiteStatement)
            }
        }, null)
        return counter.get()
    }

    override fun findByUids(uids: List<String>): List<UserBaseEntity>? {
        // One uid reuses findByUid, giving a one-element list or null rather than an empty list.
        if (uids.size == 1) {
            return findByUid(uids[0])?.let { listOf(it) }
        }
        val paramsValue = arrayOfNulls<String>(uids.size)

        // Builds "uid in (?,?,...) " with one placeholder per uid
        val ddStringBuilder: DDStringBuilder = DDStringBuilderProxy.getDDStringBuilder()
        // Two uids [x, y] give "uid in (?,?) " with paramsValue [x, y].
        ddStringBuilder.append("uid").append(" in (")
        for (index in uids.indices) {
            ddStringBuilder.append("?")
            paramsValue[index] = uids[index]

            if (index != uids.size - 1) {
                ddStringBuilder.append(",")
            } else {
                ddStringBuilder.append(") ")
            }
        }
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            UserBaseEntity::class.java,
            "SimpleUser",
            UserBaseEntity.columns(),
            ddStringBuilder.toString(),
            paramsValue,
            null,
            null
        )?.use {
            val list = ArrayList<UserBaseEntity>(it.count)
            while (it.moveToNext()) {
                list.add(UserBaseEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                })
            }
            list
        }
    }

    /**
     * Only the first matching row is read; null comes back when there is no cursor or it is empty.
     */
    override fun findByUid(uid: String): UserBaseEntity? {
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            UserBaseEntity::class.java,
            "SimpleUser",
            UserBaseEntity.columns(),
            "uid = ?",
            arrayOf(uid),
            null,
            null
        )?.use {
            if (it.moveToFirst()) {
                return@use UserBaseEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                }
            }
            null
        }
    }

    /**
     * Count goes in as text in the last query argument; with no selection, no column filters the
     * rows.
     */
    override fun listUsers(count: Int): List<UserBaseEntity>? {
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            UserBaseEntity::class.java,
            "SimpleUser",
            UserBaseEntity.columns(),
            null,
            null,
            null,
            count.toString()
        )?.use {
            val list = ArrayList<UserBaseEntity>(it.count)
            while (it.moveToNext()) {
                list.add(UserBaseEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                })
            }
            list
        }
    }

    companion object {
        const val TAG = "UserDataSource"
    }
}
