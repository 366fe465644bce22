/*
 * Reports the outcome of sharing a disk folder to IM back to the JavaScript caller, in the same
 * way as the file callback. On success it logs, shows a toast and passes an empty result. On
 * failure it logs the description and returns code 3 with a fixed message.
 */
package taurus

import com.alibaba.dinggov.util.ToastUtil

class ShareFolderCallback(private val callback: JsApiCallback2?) : ResultCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        onShareSuccess(result)
    }

    fun onShareSuccess(result: Boolean) {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDiskFolderToIM succeed")
        ToastUtil.show(AppContext.getApplication(), AppContext.getApplication().getString(R.string.disk_share_success))
        callback?.success("")
    }

    override fun onError(error: ErrorInfo?) {
        onShareFailure(error)
    }

    fun onShareFailure(error: ErrorInfo?) {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDiskFolderToIM failed, " + error?.description)
        callback?.fail("3", "share folder to IM failed!")
    }

}
