/*
 * Closes the loading dialog when a chat-open request ends, dismissing it on both success and
 * failure and ignoring the Boolean result.
 */
package taurus

class SendCallback(private val dialog: CancelableLoadingDialog) : ResultCallback<Boolean?> {
    override
    fun onSuccess(result: Boolean?) {
        this.dismissProgress(result)
    }

    override
    fun onError(error: ErrorInfo) {
        dialog.dismissDialog()
    }

    fun dismissProgress(result: Boolean?) {
        dialog.dismissDialog()
    }

}
