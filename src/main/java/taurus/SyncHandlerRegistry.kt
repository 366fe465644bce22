/*
 * Keeps two maps from object type to handler, one for package handlers and one for the rest.
 * register fills one of them, getHandler reads the map the caller picks, and findHandler falls
 * back from the plain map to the package map.
 */
package taurus

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object SyncHandlerRegistry {

    fun getHandler(type: Int, isPackage: Boolean): SyncDataHandlerBase<Any>? {
        return if (isPackage) bulkHandlers[type] else handlers[type]
    }

    fun register(handler: SyncDataHandlerBase<Any>, isPackage: Boolean) {
        val typeFilter = handler.typeFilter
        // A filter without a stream id is neither added as a stream nor mapped. Otherwise each of
        // its object types maps to this handler, replacing any earlier handler for that type.
        if (TextUtils.isEmpty(typeFilter.mStreamId)) return
        SyncServiceV2.getInstance().addStream(typeFilter)
        val objectTypes = typeFilter.mTypes.keys
        if (objectTypes != null) {
            for (type in objectTypes) {
                if (isPackage) {
                    bulkHandlers[type] = handler
                } else {
                    handlers[type] = handler
                }
            }
        }
    }

    // Looks up the non-package handlers first, then the package handlers.
    fun findHandler(type: Int): SyncDataHandlerBase<Any>? {
        return handlers[type] ?: bulkHandlers[type]
    }

    private val handlers = ConcurrentHashMap<Int, SyncDataHandlerBase<Any>>()
    private val bulkHandlers = ConcurrentHashMap<Int, SyncDataHandlerBase<Any>>()
}
