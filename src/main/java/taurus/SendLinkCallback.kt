/*
 * Turns the boolean reply of the send-link request into calls on the share sender's callback, and
 * turns errors into a message string.
 */
package taurus

class SendLinkCallback(private val callback: ShareSender2.SendCallback) : ResultCallback<Boolean?> {


    override fun onSuccess(result : Boolean?) {
        handleResult(result)
    }

    override fun onError(error: ErrorInfo?) {
        handleError(error)
    }

    fun handleResult(result: Boolean?) {
        // Only a true result counts as completion; false and null both become an error.
        if (result == true) {
            callback.onComplete(false)
        } else {
            callback.onError("unknown error")
        }
    }

    fun handleError(errorInfo: ErrorInfo?) {
        val error = errorInfo?.errorMessage ?: "unknown error"
        callback.onError(error)
    }
}
