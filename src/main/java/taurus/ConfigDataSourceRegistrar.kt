/*
 * Registers ConfigDataSource with the shared DataSourceManager under the name "ConfigDataSource",
 * then fetches it by that same name and casts it to ConfigDataSource. The registration runs when
 * the object is first used, so the store is there for the first lookup.
 */
package taurus

object ConfigDataSourceRegistrar : DataSourceManager() {

    init {
        registerDataSource()
    }

    fun registerDataSource() {
        val datasourceManager: DataSourceManager = getInstance()
        datasourceManager.registerDatasourceHandler("ConfigDataSource", ConfigDataSource::class.java)
    }

    fun getConfigDataSource(): ConfigDataSource {
        val datasourceManager: DataSourceManager = getInstance()
        return datasourceManager.getDataSource("ConfigDataSource") as ConfigDataSource
    }

}
