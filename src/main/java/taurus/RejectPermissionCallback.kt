/*
 * Logs the outcome of sending a cloud record permission refusal, adding the error text on failure.
 */
package taurus

class RejectPermissionCallback : Callback<Any?> {
    override fun onSuccess(unused: Any?) {
        CloudRecordManager.log("reject cloud record permission success")
    }

    override fun onFailure(error: CallResult?) {
        CloudRecordManager.log("reject cloud record permission failure " + CallResult.toText(error))
    }
}
