/*
 * Handles the result of the close request: success is ignored, and a failure is only logged under
 * the countdown manager's tag.
 */
package taurus

class CloseConfCallback : RequestCallback<Any>() {
    override fun onSuccess(result: Any?) {

    }

    override fun onFailure(failure: CallResult?) {
        ConfLog.log("ConfTerminateCountDownManager", "closeConf.onFail: failure = [${CallResult.toText(failure)}]")
    }
}
