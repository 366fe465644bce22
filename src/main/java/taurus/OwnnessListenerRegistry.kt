/*
 * Process-wide set of ownness listeners. Adding, removing and notifying all lock this object.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.Ownness

object OwnnessListenerRegistry {
    /**
     * A HashSet, so adding the same listener twice keeps one entry. Notification order is not
     * defined.
     */
    private val listeners = HashSet<OwnnessService.OwnnessListener>()

    @Synchronized
    fun addListener(listener: OwnnessService.OwnnessListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeListener(listener: OwnnessService.OwnnessListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    @Synchronized
    fun notifyOwnnessChanged(ownness: Ownness?) {
        // Listeners run on the notifying thread while the registry lock is held.
        for (listener in listeners) {
            listener.onOwnnessChanged(ownness)
        }
    }
}
