/*
 * Process-wide singleton, created lazily under a lock, that registers the full-link and
 * message-read data source classes by name when constructed. The typed getters look each source up
 * by the same name and cast it, so registering a different class under a name makes the getter
 * throw a ClassCastException.
 */
package taurus

class ImDataSourceRegistry private constructor() : DataSourceManager() {
    val fullLinkDataSource: FullLinkNodeDataSource
        get() = getDataSource(FullLinkNodeDataSource.dataSourceName) as FullLinkNodeDataSource
    val messageReadDataSource: MessageReadDataSource
        get() = getDataSource("MessageReadDataSource") as MessageReadDataSource

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImDataSourceRegistry()
        }
        val instance: ImDataSourceRegistry by lazyInstance
    }

    init {
        registerDatasourceHandler(FullLinkNodeDataSource.dataSourceName, FullLinkNodeDataSource::class.java)
        registerDatasourceHandler("MessageReadDataSource", MessageReadDataSource::class.java)
    }
}
