/*
 * Maps the share flow's ResultView events onto the JavaScript callback. onLoading is reported as
 * success with a toast, onError as failure code 3, and onComplete as a user cancellation, also
 * with code 3.
 */
package taurus

import com.alibaba.dinggov.util.ToastUtil

class ShareDentryLinkCallback(private val callback: JsApiCallback2?) : ResultView {
    override fun onLoading() {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDentryLink succeed")
        ToastUtil.show(AppContext.getApplication(), AppContext.getApplication().getString(R.string.disk_share_success))
        callback?.success("")
    }

    override fun onError(errorCode: String, errorInfo: String) {
        Logger.info(ShareToImHandler.HANDLER_NAME, "js call shareDentryLink failed, " + errorInfo)
        callback?.fail("3", "share dentry link to IM failed!")
    }

    override fun onComplete() {
        callback?.fail("3", "user canceled!")
    }

}
