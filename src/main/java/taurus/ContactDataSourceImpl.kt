/*
 * Reads and writes ContactEntity rows in the Contact table through the mDBManager and database
 * name inherited from AbsDataSource. Each read runs a query, walks the returned cursor inside use
 * so the cursor is closed, and fills a new ContactEntity per row with fillWithCursor. The
 * multi-key lookups build an IN clause with one placeholder per key, and fall back to the
 * single-key lookup when given exactly one key. Writes compile the statement from
 * DatabaseUtils.getReplaceStatement, bind each entity with bindArgs, and report how many rows
 * executed instead of throwing.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.doraemon.performance.DDStringBuilder
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.taurus.user.core.db.ContactEntity
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class ContactDataSourceImpl : AbsDataSource(), ContactDao {
    /**
     * UserDatabaseFactory registers and fetches this class under TAG, so the name returned here
     * and the key used there stay the same value.
     */
    override fun getDataSourceName(): String = TAG

    /**
     * Only the first matching row is read; the result is null when the query gives no cursor or
     * the cursor has no rows.
     */
    override fun findByUid(uid: String): ContactEntity? {
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            ContactEntity::class.java,
            "Contact",
            ContactEntity.columns(),
            "uid = ?",
            arrayOf(uid),
            null,
            null
        )?.use {
            if (it.moveToFirst()) {
                return@use ContactEntity().also { contactEntity ->
                    contactEntity.fillWithCursor(it)
                }
            }
            null
        }
    }

    /**
     * Same lookup as findByUid but on the contactId column, and any matches after the first are
     * ignored.
     */
    override fun findByContactId(contactId: String): ContactEntity? {
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            ContactEntity::class.java,
            "Contact",
            ContactEntity.columns(),
            "contactId = ?",
            arrayOf(contactId),
            null,
            null
        )?.use {
            if (it.moveToFirst()) {
                return@use ContactEntity().also { contactEntity ->
                    contactEntity.fillWithCursor(it)
                }
            }
            null
        }
    }

    /**
     * Count goes in, as text, as the final query argument with no selection, so no column filters
     * the rows; an empty cursor yields an empty list and a missing cursor yields null.
     */
    override fun listLatest(count: Int): List<ContactEntity>? {
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            ContactEntity::class.java,
            "Contact",
            ContactEntity.columns(),
            null,
            null,
            null,
            count.toString()
        )?.use {
            val list = ArrayList<ContactEntity>(it.count)
            while (it.moveToNext()) {
                list.add(ContactEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                })
            }
            list
        }
    }

    override fun findByUids(uids: List<String>): List<ContactEntity>? {
        // No uids find no rows; an empty IN list is not valid SQL.
        if (uids.isEmpty()) {
            return emptyList()
        }
        // One uid reuses the single-row lookup, so the result is a one-element list or null, never
        // an empty list.
        if (uids.size == 1) {
            return findByUid(uids[0])?.let { listOf(it) }
        }
        val paramsValue = arrayOfNulls<String>(uids.size)

        // Builds "uid in (?,?,...) " with one placeholder per uid
        val ddStringBuilder: DDStringBuilder = DDStringBuilderProxy.getDDStringBuilder()
        // For uids [a, b, c] the loop produces "uid in (?,?,?) " with paramsValue [a, b, c], so
        // the values travel as bound arguments and never enter the SQL text.
        ddStringBuilder.append("uid").append(" in (")
        for (index in uids.indices) {
            ddStringBuilder.append("?")
            paramsValue[index] = uids[index]

            // The last index closes the parenthesis instead of adding a comma, so the list has no
            // trailing comma.
            if (index != uids.size - 1) {
                ddStringBuilder.append(",")
            } else {
                ddStringBuilder.append(") ")
            }
        }
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            ContactEntity::class.java,
            "Contact",
            ContactEntity.columns(),
            ddStringBuilder.toString(),
            paramsValue,
            null,
            null
        )?.use {
            val list = ArrayList<ContactEntity>(it.count)
            while (it.moveToNext()) {
                list.add(ContactEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                })
            }
            list
        }
    }

    /**
     * Mirrors findByUids on the contactId column, including the one-element shortcut through
     * findByContactId.
     */
    override fun findByContactIds(contactIds: List<String>): List<ContactEntity>? {
        if (contactIds.isEmpty()) {
            return emptyList()
        }
        if (contactIds.size == 1) {
            return findByContactId(contactIds[0])?.let { listOf(it) }
        }
        val paramsValue = arrayOfNulls<String>(contactIds.size)

        // Builds "contactId in (?,?,...) " with one placeholder per contact id
        val ddStringBuilder: DDStringBuilder = DDStringBuilderProxy.getDDStringBuilder()
        ddStringBuilder.append("contactId").append(" in (")
        for (index in contactIds.indices) {
            ddStringBuilder.append("?")
            paramsValue[index] = contactIds[index]

            if (index != contactIds.size - 1) {
                ddStringBuilder.append(",")
            } else {
                ddStringBuilder.append(") ")
            }
        }
        return mDBManager.query(
            getDingTalkDatabaseNameV2(),
            ContactEntity::class.java,
            "Contact",
            ContactEntity.columns(),
            ddStringBuilder.toString(),
            paramsValue,
            null,
            null
        )?.use {
            val list = ArrayList<ContactEntity>(it.count)
            while (it.moveToNext()) {
                list.add(ContactEntity().also { userBaseEntity ->
                    userBaseEntity.fillWithCursor(it)
                })
            }
            list
        }
    }

    /**
     * Returns 1 after a successful execute and 0 after any exception, which is logged rather than
     * thrown; the finally block closes the statement on both paths.
     */
    override fun insert(contact: ContactEntity): Int {
        var sqLiteStatement: SQLiteStatement? = null
        return try {
            sqLiteStatement = mDBManager.compileStatement(
                getDingTalkDatabaseNameV2(),
                ContactEntity::class.java,
                DatabaseUtils.getReplaceStatement(
                    ContactEntity::class.java,
                    "Contact"
                )
            )
            contact.bindArgs(sqLiteStatement)
            sqLiteStatement.execute()
            sqLiteStatement.clearBindings()
            1
        } catch (t: Exception) {
            Logger.error(TAG, "insertContactEntity: ", t)
            0
        } finally {
            closeSQLiteStatement(sqLiteStatement)
        }
    }

    /**
     * All writes run inside one execInTransaction call that reuses a single compiled statement for
     * every entity.
     */
    override fun insertAll(contacts: List<ContactEntity>): Int {
        // Counter rises only after a row executes, so if the third of five contacts throws, the
        // loop stops and 2 is returned.
        val counter = AtomicInteger()
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), {
            var sqLiteStatement: SQLiteStatement? = null
            try {
                sqLiteStatement = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(),
                    ContactEntity::class.java,
                    DatabaseUtils.getReplaceStatement(
                        ContactEntity::class.java,
                        "Contact"
                    )
                )

                // Bindings are cleared after each row so the next entity binds onto an empty
                // statement; safe calls appear because the captured var cannot be smart-cast
                // inside the lambda.
                contacts.forEach {
                    it.bindArgs(sqLiteStatement)
                    sqLiteStatement?.execute()
                    sqLiteStatement?.clearBindings()
                    counter.getAndIncrement()
                }
            } catch (t: Exception) {
                // The exception is caught inside the transaction block, so it never leaves
                // execInTransaction from here.
                Logger.error(TAG, "insertContactEntity: ", t)
            } finally {
                closeSQLiteStatement(sqLiteStatement)
            }
        }, null)
        return counter.get()
    }

    companion object {
        const val TAG = "ContactDataSource"
    }
}
