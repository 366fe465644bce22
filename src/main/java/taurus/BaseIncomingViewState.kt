/*
 * Holds an integer incoming state for a session and notifies listeners whenever dispatch moves it
 * to a higher value. It starts at -1, so any first dispatch of zero or more is applied. Subclasses
 * read the session and state through protected getters and may override the query methods.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ConfStateObserver.StateListener

import java.util.concurrent.CopyOnWriteArrayList

open class BaseIncomingViewState(private val confSession: IConfSession) :
    ConfStateObserver {
    private var state = -1
    /**
     * Copy-on-write lets listeners be added or removed while updateState is iterating.
     */
    private val listeners: MutableList<StateListener> = CopyOnWriteArrayList<StateListener>()
    protected fun getConfSession(): IConfSession {
        return confSession
    }

    protected fun getState(): Int {
        return state
    }

    private fun updateState(newState: Int) {
        Logger6.a("TeleBaseIncomingViewState", "update incoming state: " + newState)
        state = newState
        for (listener in listeners) {
            listener.onStateChanged(newState)
        }
    }

    // The state only moves forward, lower values are ignored
    final override fun dispatch(state: Int) {
        if (this.state < state) {
            updateState(state)
        }
    }

    final override fun addListener(listener: StateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    final override fun removeListener(listener: StateListener) {
        listeners.remove(listener)
    }

    /**
     * True only when both the argument and the current state are 20.
     */
    override fun isInState(state: Int): Boolean {
        return state == 20 && this.state == 20
    }

    override fun isFloatEnabled(): Boolean {
        return false
    }

    override fun isInviteTimeout(): Boolean {
        return false
    }

    /**
     * True only when both the argument and the current state are 31.
     */
    override fun isInSlideState(state: Int): Boolean {
        return state == 31 && this.state == 31
    }
}
