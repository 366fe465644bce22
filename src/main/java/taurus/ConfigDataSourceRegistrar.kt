/*
 * Registers ConfigDataSource with the shared DataSourceManager under the name "ConfigDataSource",
 * then fetches it by that same name and casts it to ConfigDataSource.
 */
package taurus

object ConfigDataSourceRegistrar : DataSourceManager() {

    fun registerDataSource() {
        val datasourceManager: DataSourceManager = getInstance()
        datasourceManager.registerDatasourceHandler("ConfigDataSource", ConfigDataSource::class.java)
    }

    fun getConfigDataSource(): ConfigDataSource {
        val datasourceManager: DataSourceManager = getInstance()
        return datasourceManager.getDataSource("ConfigDataSource") as ConfigDataSource
    }

}
