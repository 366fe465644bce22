/*
 * Process-wide singleton manager that registers the encrypted-file metadata data source by name
 * and returns it already cast to its type.
 */
package taurus

/**
 * <pre>
 *  File: DiskDatabaseFactory
 *  Desc: disk 数据库管理
 * </pre>
 */
class DiskDatabaseFactory private constructor() : DataSourceManager() {

    companion object {
        /**
         * Synchronized lazy init, so concurrent first calls build and register only one instance.
         */
        val instance: DiskDatabaseFactory  by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            DiskDatabaseFactory()
        }
    }

    init {
        registerDatasourceHandler(EncryptFileMetaDataSource.dataSourceName, EncryptFileMetaDataSource::class.java)
    }

    val encryptFileMetaDataSource: EncryptFileMetaDataSource
        get() = getDataSource(EncryptFileMetaDataSource.dataSourceName) as EncryptFileMetaDataSource
}
