/*
 * Receives the final outcome of one share: success, failure with code and message, or
 * cancellation.
 */
package taurus

interface ShareCallback {
    //分享成功
    fun onSuccess()

    //分享失败
    fun onError(errorCode: String, errorMag: String)

    //分享取消
    fun onCancel()
}
