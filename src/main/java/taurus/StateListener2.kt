/*
 * Receives state transitions; either side may be null, as on the first set or a clear.
 */
package taurus

interface StateListener2 {

    fun onStateChanged(
        previousState: SubscribedStream?,
        currentState: SubscribedStream?
    )
}
