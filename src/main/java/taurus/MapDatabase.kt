/*
 * A process-wide singleton, created lazily under a lock, whose init registers TraceDataSource so
 * that getTraceDataSource can fetch it by name and cast it.
 */
package taurus

class MapDatabase private constructor(): DataSourceManager() {


    init {
        registerDatasourceHandler(TraceDataSource.SOURCE_NAME, TraceDataSource::class.java)
    }

    fun getTraceDataSource() = getDataSource(TraceDataSource.SOURCE_NAME) as TraceDataSource

    companion object {
        val instance: MapDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MapDatabase() }
    }
}
