/*
 * Base for schedule data sources. It keeps a duplicate-free, ordered list of load callbacks and
 * tells each of them through notifyListeners. Subclasses supply the items and the reset, start,
 * pause and stop lifecycle.
 */
package taurus

abstract class AbstractDataSource {
    private val listeners = ArrayList<ListLoadCallback>()
    fun addListener(listener: ListLoadCallback?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ListLoadCallback?) {
        if (listener == null) {
            return
        }
        listeners.remove(listener)
    }

    protected fun notifyListeners(finished: Boolean) {
        for (listener in listeners) {
            listener.onFinished(finished)
        }
    }

    abstract fun getItems(): List<AvScheduleInfo>
    abstract fun reset()
    abstract fun start()
    abstract fun pause()
    abstract fun stop()
}
