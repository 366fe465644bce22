/*
 * Keeps the current SubscribedStream for a StateHolder2 and reports every update to its single
 * listener as an old and new pair, even when the value repeats. Subclasses implement show, hide
 * and reset.
 */
package taurus

abstract class BaseStateHolder : StateHolder2 {

    private var state: SubscribedStream? = null
    private var listener: StateListener2? = null

    protected fun peekState(): SubscribedStream? {
        return state
    }

    protected fun updateState(value: SubscribedStream?) {
        val oldState = state
        state = value
        // The field already holds the new value when the listener runs, so getState inside the
        // callback returns it.
        listener?.onStateChanged(oldState, value)
    }

    override fun getState(): SubscribedStream? {
        return state
    }

    override fun setListener(callback: StateListener2?) {
        this.listener = callback
    }
}
