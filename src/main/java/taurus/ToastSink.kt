/*
 * Abstraction for showing a toast from plain text or a resource id.
 */
package taurus

interface ToastSink {
    fun showText(msg: String)

    fun showResource(resId: Int)
}
