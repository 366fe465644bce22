/*
 * Stores config entries in a config table through the AbsDataSource database manager, implementing
 * ConfigDao. Each call first picks a database file from the module: "app" goes to 0.db and every
 * other module to the shared database named by AbsDataSource. Queries and deletes also filter on
 * the module column. Inserts use a REPLACE statement, so a row that clashes with an existing row's
 * constraints replaces that row instead of failing.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.config.core.db.ConfigEntity
import java.util.concurrent.atomic.AtomicInteger

class ConfigDataSource : AbsDataSource(), ConfigDao {
    override fun getDataSourceName(): String {
        return TAG
    }

    override fun insertConfig(entity: ConfigEntity): Int {
        var statement: SQLiteStatement? = null
        try {
            statement = mDBManager.compileStatement(
                getDatabaseName(entity.module),
                ConfigEntity::class.java,
                DatabaseUtils.getReplaceStatement(ConfigEntity::class.java, "config")
            )
            entity.bindArgs(statement)
            statement!!.execute()
            statement.clearBindings()
            return 1
        } catch (e: Exception) {
            ConfigLogger.logException("ConfigDataSource", "insert: ", e)
            // Failures are logged and returned as 0 instead of thrown; the finally block closes
            // the statement on both paths.
            return 0
        } finally {
            closeSQLiteStatement(statement)
        }
    }

    override fun insertConfigs(module: String, entities: List<ConfigEntity>): Int {
        // An AtomicInteger lets the lambda given to execInTransaction update a count that is read
        // after the call returns.
        val count = AtomicInteger()
        mDBManager.execInTransaction(getDatabaseName(module), {
            var statement: SQLiteStatement? = null
            try {
                statement = mDBManager.compileStatement(
                    getDatabaseName(module),
                    ConfigEntity::class.java,
                    DatabaseUtils.getReplaceStatement(ConfigEntity::class.java, "config")
                )
                for (entity in entities) {
                    // One compiled statement is reused for every entity; clearBindings after each
                    // run keeps one entity's values from leaking into the next.
                    entity.bindArgs(statement)
                    statement!!.execute()
                    statement.clearBindings()
                    count.incrementAndGet()
                }
            } catch (e: Exception) {
                // An exception stops the loop, so the count covers only the entities executed
                // before it; e.g. a failure on the third of five returns 2.
                ConfigLogger.logException("ConfigDataSource", "insert: ", e)
            } finally {
                closeSQLiteStatement(statement)
            }
        }, null)
        return count.get()
    }

    override fun queryConfigs(module: String): List<ConfigEntity> {
        val cursor = mDBManager.query(
            getDatabaseName(module),
            ConfigEntity::class.java,
            "config",
            ConfigEntity.getAllColumns(),
            "module = ?",
            arrayOf(module),
            null, null
        )
        if (cursor != null) {
            // The list is presized to the cursor's row count, and the use block closes the cursor
            // even if reading a row throws.
            val list = ArrayList<ConfigEntity>(cursor.getCount())
            cursor.use {
                while (cursor.moveToNext()) {
                    val entity = ConfigEntity()
                    entity.fillWithCursor(cursor)
                    list.add(entity)
                }
            }
            return list
        }
        return emptyList<ConfigEntity>()
    }

    override fun queryConfig(
        module: String,
        namespace: String,
        key: String
    ): ConfigEntity? {
        val cursor = mDBManager.query(
            getDatabaseName(module),
            ConfigEntity::class.java,
            "config",
            ConfigEntity.getAllColumns(),
            "module = ? and namespace = ? and key = ?",
            arrayOf(module, namespace, key), null, null
        )
        if (cursor != null) {
            cursor.use {
                // Only the first matching row is returned; a null cursor or no match gives null.
                if (cursor.moveToNext()) {
                    val entity = ConfigEntity()
                    entity.fillWithCursor(cursor)
                    return entity
                }
            }
            return null
        }
        return null
    }

    override fun deleteConfigs(module: String) {
        mDBManager.delete(
            getDatabaseName(module),
            ConfigEntity::class.java, "config",
            "module = ?", arrayOf(module)
        )
    }

    private fun getDatabaseName(module: String): String {
        when (module) {
            "app" -> return "0.db"
            else -> return AbsDataSource.getDingTalkDatabaseNameV2()
        }
    }

    companion object {
        const val TAG: String = "ConfigDataSource"
    }
}
