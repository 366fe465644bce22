/*
 * Contract for a showable and hideable element that holds a SubscribedStream state and reports
 * changes to one listener.
 */
package taurus

interface StateHolder2 {

    fun setListener(callback: StateListener2?)

    fun getState(): SubscribedStream?

    fun show()

    fun hide()

    fun reset()
}
