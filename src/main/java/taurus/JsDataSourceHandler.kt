/*
 * Lazily creates a single handler that registers JsDataSourceImpl under its name, and returns that
 * data source cast to its concrete type.
 */
package taurus

class JsDataSourceHandler private constructor() : DataSourceManager() {

    companion object {
        val instance: JsDataSourceHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JsDataSourceHandler() }
    }

    init {
        registerDatasourceHandler(JsDataSourceImpl.DATA_SOURCE_NAME, JsDataSourceImpl::class.java)
    }

    fun getJsDataSource(): JsDataSourceImpl =
        getDataSource(JsDataSourceImpl.DATA_SOURCE_NAME) as JsDataSourceImpl
}
