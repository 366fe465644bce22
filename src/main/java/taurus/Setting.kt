/*
 * Base for a setting value held in memory with a set of change listeners; subclasses update the
 * value through setValueInternal and decide when to notify.
 */
package taurus

import java.util.concurrent.CopyOnWriteArrayList

abstract class Setting<T> : SettingStore<T> {
    /**
     * Copy-on-write, so a listener may add or remove listeners while notifyListeners iterates.
     */
    private val listeners: MutableList<SettingChangeListener> = CopyOnWriteArrayList()
    /** Read directly by the subclasses' getValue(default) (a field: the no-argument getValue() is the accessor). */
    @JvmField
    protected var value: T? = null

    fun getValue(): T? {
        return value
    }

    protected fun setValueInternal(newValue: T?) {
        value = newValue
    }

    protected fun notifyListeners(command: SettingChangeListener.() -> Unit) {
        for (listener in listeners) {
            command(listener)
        }
    }

    /** The same, for callers that name the listener (`it`). */
    protected fun notifyAllListeners(command: (SettingChangeListener) -> Unit) {
        for (listener in listeners) {
            command(listener)
        }
    }

    fun addListener(listener: SettingChangeListener?) {
        // Null and duplicate registrations are ignored, so each listener is notified once per
        // call.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SettingChangeListener?) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
