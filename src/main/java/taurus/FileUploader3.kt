/*
 * Uploads a local file as a multipart form POST with OkHttp and reports the outcome through an
 * UploadCallback. uploadFile checks the path on the calling thread, then wraps the blocking
 * postMultipart call in an Observable. That Observable is subscribed on the ThreadPool executor
 * and observed on the main thread, so UploadObserver invokes the callback there. A successful
 * response can trigger deleteFile before it is emitted.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Request

class FileUploader3 {
    /**
     * 日志标记
     */
    private val tag = "UploadFileToRemote"

    /**
     * 上传文件
     * @param url 上传地址
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param contentType 内容类型，为空时使用multipart/form-data
     * @param headers 请求头，为空时使用表单Content-Type
     * @param formFields 附加的表单字段
     * @param deleteAfterUpload 上传完是否删除文件
     * @param callback 回调
     */
    fun uploadFile(
        url: String,
        filePath: String,
        fileName: String,
        contentType: String?,
        headers: Map<String, String>?,
        formFields: Map<String, String>?,
        deleteAfterUpload: Boolean,
        callback: UploadCallback
    ) {
        // Empty paths and missing files are reported synchronously through onFailure, before any
        // background work is scheduled.
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailure("文件不存在")
            return
        }

        val selectFile = File(filePath)
        val isFileExists = selectFile.exists()
        if (!isFileExists || selectFile.length() < 0) {
            callback.onFailure("文件不存在")
            return
        }

        Observable.create<okhttp3.Response> { e: ObservableEmitter<okhttp3.Response?> ->
            try {
                val response = postMultipart(
                    url,
                    filePath,
                    fileName,
                    contentType,
                    headers,
                    formFields
                )
                // The file is removed only after a 2xx response, so a failed upload leaves it in
                // place. The response is then emitted with its body unread, and UploadObserver
                // consumes that body.
                if (response.isSuccessful()) {
                    if (deleteAfterUpload) {
                        deleteFile(filePath)
                    }
                    e.onNext(response)
                } else {
                    // 处理上传失败的情况
                    response.close()
                    e.onError(java.lang.Exception(response.message()))
                }
            } catch (exception: java.lang.Exception) {
                e.onError(exception)
            } finally {
                // onComplete runs on every path, after either onNext or onError.
                e.onComplete()
            }
        }
            .subscribeOn(
                Schedulers.from(
                    ThreadPool.getInstance().getExecutor()
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadObserver(callback))
    }

    // 在这个方法中实现文件上传的逻辑，返回服务器的响应
    @Throws(java.lang.Exception::class)
    private fun postMultipart(
        url: String,
        filePath: String?,
        fileName: String,
        contentType: String?,
        headers: Map<String, String>?,
        formFields: Map<String, String>?
    ): okhttp3.Response {
        // 使用OkHttp构建Multipart请求
        val client = okhttp3.OkHttpClient()
        val builder =
            okhttp3.MultipartBody.Builder()

        builder.setType(okhttp3.MultipartBody.FORM) // 构建 Multipart 请求
        // An empty or null contentType labels the file part multipart/form-data; otherwise the
        // given type is parsed and used.
        if (TextUtils.isEmpty(contentType)) {
            builder.addFormDataPart(
                "file",
                fileName,
                okhttp3.RequestBody.create(
                    okhttp3.MediaType.parse("multipart/form-data"),
                    java.io.File(
                        filePath
                    )
                )
            )
        } else {
            builder.addFormDataPart(
                "file",
                fileName,
                okhttp3.RequestBody.create(
                    okhttp3.MediaType.parse(
                        contentType
                    ),
                    java.io.File(filePath)
                )
            )
        }

        // Extra text fields are appended after the file part, in the map's iteration order.
        if (formFields != null) {
            for ((key, value) in formFields) {
                builder.addFormDataPart(
                    key,
                    value
                )
            }
        }

        val request =
            Request.Builder()
        request.url(url)
        request.post(builder.build())

        // Caller-supplied headers replace the default entirely: a non-null map, even an empty one,
        // means no Content-Type header is added here.
        if (headers != null) {
            for ((key, value) in headers) {
                request.addHeader(
                    key,
                    value
                )
            }
        } else {
            request.addHeader(
                "Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8"
            )
        }

        // A derived client with a 5000 ms read timeout is built on every call. execute blocks
        // until the response arrives, which is why uploadFile runs this method on the executor.
        return client.newBuilder()
            .readTimeout(
                5000, TimeUnit.MILLISECONDS
            )
            .build()
            .newCall(request.build())
            .execute()
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件的路径
     * @return 单个文件删除成功返回true，否则返回false
     */
    private fun deleteFile(
        filePath: String
    ): Boolean {
        val file =
            File(filePath)
        // flag stays false when the path is missing, is a directory, or File.delete fails, and
        // each case is logged through Logger8.e.
        var flag = false
        // 路径为文件且存在则进行删除
        if (file.exists() && file.isFile) {
            if (file.delete()) {
                flag = true
                Logger8.e(
                    "TaurusUtil",
                    tag,
                    "删除单个文件成功！"
                )
            } else {
                Logger8.e(
                    "TaurusUtil",
                    tag,
                    "删除单个文件失败！"
                )
            }
        } else {
            Logger8.e(
                "TaurusUtil",
                tag,
                "文件不存在！"
            )
        }
        return flag
    }
}
