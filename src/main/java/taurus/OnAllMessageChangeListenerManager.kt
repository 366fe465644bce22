/*
 * The listeners that hear when shown messages change (such as the read status of their
 * @-mentions): a chat page adds itself while it is open and removes itself when it closes, and
 * each change is handed to every listener.
 */
package taurus

import com.alibaba.wukong.im.Message
import java.util.concurrent.CopyOnWriteArrayList

class OnAllMessageChangeListenerManager private constructor() {

    interface OnMessageChangeListener {
        fun onExtensionChanged(messages: MutableList<Message>)
    }

    private val listeners = CopyOnWriteArrayList<OnMessageChangeListener>()

    fun addListener(listener: OnMessageChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: OnMessageChangeListener) {
        listeners.remove(listener)
    }

    fun getListeners(): List<OnMessageChangeListener> {
        return listeners
    }

    companion object {
        private val instance = OnAllMessageChangeListenerManager()

        fun getInstance(): OnAllMessageChangeListenerManager {
            return instance
        }
    }
}
