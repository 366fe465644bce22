/*
 * Keeps one session's view mode, visibility and focus in observable properties that notify every
 * registered listener after a write, and finds the holder stored for a session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

import java.util.concurrent.CopyOnWriteArraySet

import kotlin.properties.Delegates

/**
 * Holds the view mode, visibility and focus state of a session and notifies listeners of changes.
 */
class ViewStateHolder : SessionExtra(), ViewStateContract {

    /**
     * Copy-on-write, so a listener may add or remove listeners during a notification without
     * breaking the loop; adding the same listener twice keeps one copy.
     */
    override val listeners: MutableSet<ViewStateContract.Listener> =
        CopyOnWriteArraySet()

    /**
     * Unlike the two flags below, every write notifies, even one that repeats the current value.
     */
    @ViewStateCompat
    override var currentMode: Int by Delegates.observable(0) { _, _, value ->
        // Notifies mode change listeners.
        listeners.forEach { it.onModeChanged(value) }
    }

    override var isVisible: Boolean by Delegates.observable(false) { _, old, value ->
        if (old == value) return@observable
        // Notifies visibility change listeners.
        listeners.forEach { it.onVisibleChanged(value) }
    }

    override var isFocused: Boolean by Delegates.observable(false) { _, old, value ->
        if (old == value) return@observable
        // Notifies focus change listeners.
        listeners.forEach { it.onFocusedChanged(value) }
    }

    companion object {

        /**
         * Returns what SessionExtra holds for ViewStateHolder on the session, or null.
         */
        fun getInstance(session: IConfSession?): ViewStateHolder? {
            return SessionExtra.getExtra(session, ViewStateHolder::class.java) as ViewStateHolder?
        }
    }

}
