/*
 * Maps one configuration entry to a row of the config table. A row is identified by module,
 * namespace and key, and carries a value string with an md5 string beside it. The column names
 * live as constants, so the annotations and getAllColumns use the same strings.
 */
package com.alibaba.taurus.config.core.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = ConfigEntity.TABLE_NAME)
class ConfigEntity: BaseTableEntry {

    /**
     * The three key columns share one unique index name, suffixed 1 to 3, so together they form
     * one composite unique key, and none of them may be null.
     */
    @DBColumn(name = COLUMN_MODULE, sort = 1, uniqueIndexName = "idx_md_ns_key:1", nullable = false)
    var module:String = ""

    @DBColumn(name = COLUMN_NAMESPACE, sort = 2, uniqueIndexName = "idx_md_ns_key:2", nullable = false)
    var namespace:String = ""

    @DBColumn(name = COLUMN_KEY, sort = 3, uniqueIndexName = "idx_md_ns_key:3", nullable = false)
    var key:String = ""

    @DBColumn(name = COLUMN_VALUE, sort = 4, nullable = false)
    var value:String = ""

    @DBColumn(name = COLUMN_MD5, sort = 5, nullable = false)
    var md5:String = ""

    /**
     * Leaves every column as an empty string until the fields are set.
     */
    constructor() : super()

    constructor(module:String,namespace: String, key: String, value: String, md5: String) : super() {
        this.module = module
        this.namespace = namespace
        this.key = key
        this.value = value
        this.md5 = md5
    }

    override fun toString(): String {
        return "ConfigEntity(namespace='$namespace', key='$key', value='$value', md5='$md5')"
    }

    companion object{
        const val TABLE_NAME: String = "config"

        const val COLUMN_MODULE: String = "module"

        const val COLUMN_NAMESPACE: String = "namespace"

        const val COLUMN_KEY: String = "key"

        const val COLUMN_VALUE: String = "value"

        const val COLUMN_MD5: String = "md5"

        private val ALL_COLUMNS: Array<String> = arrayOf(COLUMN_MODULE, COLUMN_NAMESPACE, COLUMN_KEY, COLUMN_VALUE, COLUMN_MD5)

        /**
         * Returns the shared array itself, not a copy, in the order module, namespace, key, value,
         * md5.
         */
        fun getAllColumns(): Array<String> {
            return ALL_COLUMNS
        }
    }

}
