/*
 * Process-wide singleton created once under a synchronized lazy. It registers both IM data sources
 * by name at construction and hands them out through typed getters that cast whatever
 * getDataSource returns for that name.
 */
package taurus

class ImDataSourceManager private constructor() : DataSourceManager() {
    companion object {
        private val instanceLazy: kotlin.Lazy<ImDataSourceManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ImDataSourceManager()
        }
        fun getInstance(): ImDataSourceManager = instanceLazy.value
    }

    init {
        registerDatasourceHandler(IMFullLinkDataSource.sourceName, IMFullLinkDataSource::class.java)
        registerDatasourceHandler("MessageReadDataSource", MessageReadDataSource::class.java)
    }

    fun getFullLinkDataSource(): IMFullLinkDataSource = getDataSource(IMFullLinkDataSource.sourceName) as IMFullLinkDataSource

    fun getMessageReadDataSource(): MessageReadDataSource = getDataSource("MessageReadDataSource") as MessageReadDataSource
}
