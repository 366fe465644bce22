/*
 * Maps each registered listener to the object types it asked for. findListeners returns every
 * listener whose set shares at least one type with the given list.
 */
package taurus

import com.alibaba.wukong.sync.SyncEventListener
import com.alibaba.wukong.sync.UnitSyncEventListener
import java.util.concurrent.ConcurrentHashMap

object UnitSyncListenerRegistry {

    /**
     * Null or empty input gives null, while input with no match gives an empty list. For example,
     * types [3, 7] match a listener registered for {7, 9}, and the break adds that listener only
     * once.
     */
    fun findListeners(types: List<Int>?): MutableList<SyncEventListener>? {
        if (types == null || types.isEmpty()) return null

        val filterTypes = LinkedHashSet<Int>()
        filterTypes.addAll(types)
        val list = ArrayList<SyncEventListener>()
        for (entry in listenerTypes) {
            for (type in entry.value) {
                if (type != null && filterTypes.contains(type)) {
                    list.add(entry.key)
                    break
                }
            }
        }
        return list
    }

    fun register(listener: UnitSyncEventListener?) {
        if (listener == null) return

        val typeSet = listener.objectTypeSet
        if (typeSet != null) {
            listenerTypes[listener] = typeSet
        }
    }

    fun unregister(listener: UnitSyncEventListener?) {
        if (listener == null) return

        var removed = listenerTypes.remove(listener)
    }


    private val listenerTypes = ConcurrentHashMap<UnitSyncEventListener, Set<Int?>>()

}
