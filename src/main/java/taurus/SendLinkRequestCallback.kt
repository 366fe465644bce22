/*
 * Adapts a network ResponseCallback to a ResultCallback, passing each result and error on
 * unchanged.
 */
package taurus

class SendLinkRequestCallback(private val callback: ResultCallback<Boolean?>) : ResponseCallback<Boolean?>() {

    override fun onSuccess(result: Boolean?) {
        callback.onSuccess(result)
    }

    override fun handleError(errorInfo: ErrorInfo) {
        callback.onError(errorInfo)
    }
}
