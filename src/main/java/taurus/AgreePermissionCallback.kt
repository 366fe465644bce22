/*
 * Logs the outcome of granting cloud record permission to requesters, adding the error text on
 * failure.
 */
package taurus

class AgreePermissionCallback : Callback<Any?> {
    override fun onSuccess(unused: Any?) {
        CloudRecordManager.log("agree cloud record permission success")
    }

    override fun onFailure(error: CallResult?) {
        CloudRecordManager.log("agree cloud record permission failure " + CallResult.toText(error))
    }
}
