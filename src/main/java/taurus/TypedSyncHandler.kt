/*
 * Builds a one-type filter from the constructor arguments and registers the handler in
 * SyncHandlerRegistry's package map while it is being constructed. An empty stream id leaves the
 * handler unregistered.
 */
package taurus

import com.alibaba.wukong.sync.SyncDataHandler.TypeFilter

abstract class TypedSyncHandler<T>(streamId: String, type: Int, tClass: Class<T>?) : SyncDataHandlerBase<T> {

    override fun isPackaged(): Boolean = false


    override fun getTypeFilter(): TypeFilter = mFilter


    protected var mFilter: TypeFilter = TypeFilter()

    init {
        mFilter.addType(type, tClass)
        mFilter.streamId = streamId
        SyncHandlerRegistry.register(this as SyncDataHandlerBase<Any>, true)
    }
}
