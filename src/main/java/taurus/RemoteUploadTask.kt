/*
 * Holds one copy request together with the state that RemoteUploadManager's chain writes into it,
 * and turns the outcome into JS callback calls. A ServerException maps to code "9"; any other
 * error maps to "3". The key, an MD5 of srcMediaId plus a per-instance index, is unique per task
 * even for the same media.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.ServerException
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.disposables.Disposable

class RemoteUploadTask(
    val srcMediaId: String, val fileName: String, val dirId: String,
    val spaceId: String, val callback: JsApiCallback2?
) {
    companion object {
        const val TAG = "RemoteUploadTask"
    }

    var taskPath : String? = null

    var destPath : String = ""

    var encryptMeta : EncryptMeta? = null

    var fileLength : Long = 0

    var disposable : Disposable? = null

    var remoteDentryId: String? = null;

    /**
     * Fixed at construction, so two tasks for media "abc" get keys md5("abc0") and md5("abc1").
     */
    private val index : Int = RemoteUploadManager.nextIndex()

    fun computeTaskKey(): String {
        return Md5Util2.md5(srcMediaId + index)
    }

    fun onFileDownloaded(file: DiskFile) {
        val result = DiskFileResult(file)
        callback?.onSuccess(result.build())
    }

    fun onError(throwable: Throwable) {
        if (throwable is ServerException) {
            callback?.onException("9", throwable.message)
        } else {
            callback?.onException("3", throwable.message)
        }
    }

    /**
     * remoteDentryId takes precedence: when it is set, unmute is called and taskPath is ignored.
     * The chain is disposed in every case.
     */
    fun cancel() {
        if (!TextUtils.isEmpty(remoteDentryId)) {
            ServiceLocator2.getService(ConversationHelper::class.java)?.unmute(remoteDentryId)
        } else if (!TextUtils.isEmpty(taskPath)) {
            ServiceLocator2.getService(ConversationHelper::class.java)?.mute(taskPath)
        }
        disposable?.dispose()
    }


}
