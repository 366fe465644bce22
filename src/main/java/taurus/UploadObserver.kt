/*
 * Bridges the upload stream to an UploadCallback. An emitted OkHttp Response has its body read as
 * a string and passed to onSuccess, while errors and a null body become onFailure messages.
 */
package taurus

import io.reactivex.disposables.Disposable
import okhttp3.Response

class UploadObserver internal constructor(private val callback: UploadCallback) : DingObserver<Response> {

    override fun onNext(o: Response) {
        handleResponse(o)
    }

    fun handleResponse(res: Response) {
        val responseBody = res.body()
        if (responseBody != null) {
            // 处理上传成功的响应
            val response = responseBody.string() // 获取服务器响应内容
            callback.onSuccess(response)
        } else {
            // 处理上传失败的情况
            callback.onFailure("Response body is null")
        }
    }

    /**
     * A Throwable without a message is reported with a fixed fallback text.
     */
    override fun onError(t: Throwable) {
        // 处理上传异常
        callback.onFailure(if (t.message != null) t.message!! else "未知错误")
    }

    override fun onComplete() {
        // 处理上传完成的情况
    }

    override fun onSubscribe(d: Disposable) {
        // 处理上传开始的情况
    }
}
