/*
 * Reports the outcome of sharing a disk file to IM back to the JavaScript caller. On success it
 * logs, shows a toast and returns an empty result. On failure it logs the error description and
 * returns code 3.
 */
package taurus

import com.alibaba.dinggov.util.ToastUtil

class ShareFileCallback(private val callback: JsApiCallback2?) : ResultCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        onShareSuccess(result)
    }

    fun onShareSuccess(result: Boolean) {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDiskFileToIM succeed")
        ToastUtil.show(AppContext.getApplication(), AppContext.getApplication().getString(R.string.disk_share_success))
        callback?.success("")
    }

    override fun onError(error: ErrorInfo?) {
        onShareFailure(error)
    }

    fun onShareFailure(error: ErrorInfo?) {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDiskFileToIM failed, " + error?.description)
        callback?.fail("3", "share file to IM failed!")

    }

}
