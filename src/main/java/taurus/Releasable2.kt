/*
 * Declares a single release() method for implementers to provide.
 */
package taurus

interface Releasable2 {
    fun release()
}
