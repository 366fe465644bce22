/*
 * Adapts a network ResponseCallback to a ResultCallback, passing each result and error on
 * unchanged.
 */
package taurus

class SendLinkRequestCallback(private val callback: ResultCallback<Boolean?>) : ResponseCallback4<Boolean?>() {

    override fun onSuccess(result: Boolean?) {
        callback.onSuccess(result)
    }

    override fun onError(errorInfo: ErrorInfo) {
        callback.onError(errorInfo)
    }
}
