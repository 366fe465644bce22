/*
 * Opens an older SQLite database lazily as one shared instance for the process and reads or
 * deletes rows of its JsDataEntity table by jsKey. The file name is the MD5Util hash of a fixed
 * name. onCreate and onUpgrade only log, so no table is created or migrated here. Errors are
 * logged and swallowed: a failed read returns "" and a failed delete does nothing.
 */
package taurus

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OldDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Each helper gets its own tracker, and registerImInitReceiver is called once when the helper
     * is built.
     */
    private val mDatabaseCacheManager = DatabaseTracker().apply {
        registerImInitReceiver()
    }

    override fun onCreate(db: SQLiteDatabase) {
        WorkLog.logError(LOG_TAG, "TaurusOldSQLiteOpenHelper onCreate")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        WorkLog.logError(LOG_TAG, "oldVersion: $oldVersion  newVersion: $newVersion")
    }

    companion object {
        private const val DATABASE_VERSION = 26

        /**
         * Database name.
         */
        private const val DATABASE_NAME = "TaurusDatabase_Global"

        @Volatile
        private var mInstance: OldDatabaseHelper? = null

        /**
         * Log tag.
         */
        private const val LOG_TAG = "TaurusOldSQLiteOpenHelper"

        /**
         * Double-checked locking on the class, with mInstance volatile. Only the context from the
         * first successful call is used; contexts passed later are ignored.
         */
        private fun getInstance(context: Context?): OldDatabaseHelper? {
            if (mInstance == null) {
                synchronized(OldDatabaseHelper::class.java) {
                    if (mInstance == null) {
                        mInstance = OldDatabaseHelper(
                            context,
                            MD5Util.md5(DATABASE_NAME),
                            null,
                            DATABASE_VERSION
                        )
                        // Called once, right after creation, with both the plain and the hashed
                        // database name.
                        mInstance?.mDatabaseCacheManager?.traceDbSize(DATABASE_NAME, MD5Util.md5(DATABASE_NAME))
                    }
                }
            }
            return mInstance
        }

        fun readJsData(context: Context? ,key: String): String {
            var retKey = ""
            var cursor: Cursor? = null
            try {
                // Opening the database can throw; that lands in the catch below and yields "".
                val db = getInstance(context)?.readableDatabase //readable
                val bindValue = arrayOf(key)
                cursor = db?.query(
                    "JsDataEntity",
                    null,
                    "jsKey=?",
                    bindValue,
                    null,
                    null,
                    null
                )
                // Only the first matching row is read; further rows with the same key are ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex returns -1 if the column is absent, which makes getString
                    // throw, so the result falls back to "".
                    val data: String = cursor.getString(cursor.getColumnIndex("jsValue"))
                    retKey = data
                } else {
                    WorkLog.logError(LOG_TAG,"readJsData is null")
                }
            } catch (e: Throwable) {
                WorkLog.logError(LOG_TAG,"readJsData Throwable："+ e.message)
            } finally {
                cursor?.close()
            }
            return retKey
        }

        fun deleteJsData(context: Context?, key: String) {
            try {
                val db = getInstance(context)?.writableDatabase
                val bindValue = arrayOf(key)
                // Removes every row with this key; the message below is logged whether or not any
                // row was deleted.
                db?.delete("JsDataEntity", "jsKey=?", bindValue)
                WorkLog.logError(LOG_TAG,"deleteJsData success")
            } catch (e: Throwable) {
                WorkLog.logError(LOG_TAG,"deleteJsData Throwable："+ e.message)
            }
        }
    }
}
