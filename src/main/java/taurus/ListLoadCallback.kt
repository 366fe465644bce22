/*
 * Callback that reports whether a list load ended in success.
 */
package taurus

interface ListLoadCallback {
    fun onFinished(success:Boolean)
}
