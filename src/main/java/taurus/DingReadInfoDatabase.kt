package taurus

/**
 * A singleton data source manager that registers DingReadInfoDataSource under one name key. It
 * later looks the source up by the same key, so the two strings must stay identical.
 */
class DingReadInfoDatabase private constructor() : DataSourceManager() {
    val readInfoSource: DingReadInfoDataSource
        get() {
            // A missing source throws TypeCastException here instead of returning null.
            val dataSource = getDataSource("DingReadInfoDataSource")
                ?: throw TypeCastException(
                    "null cannot be cast to non-null type " +
                        "com.alibaba.taurus.ding.db.DingReadInfoDataSource",
                )
            return dataSource as DingReadInfoDataSource
        }

    init {
        registerDatasourceHandler("DingReadInfoDataSource", DingReadInfoDataSource::class.java)
    }

    companion object {
        /**
         * Created once, on first access, under the lazy lock.
         */
        val instance: DingReadInfoDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DingReadInfoDatabase()
        }
    }
}
