/*
 * Callbacks for showing loading, an error with code and message, and completion.
 */
package taurus

interface ResultView {
    fun onLoading()
    fun onError(code: String, msg: String)
    fun onComplete()
}
