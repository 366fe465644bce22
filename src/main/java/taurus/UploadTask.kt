/*
 * Tracks one upload by identifier and appId, and forwards start, progress, failure and success to
 * its UploadTaskCallback only while the task is not cancelled. cancel sets the flag first, so any
 * later notification is dropped and logged. It then mutes the upload id through ConversationHelper
 * when that service is registered, and disposes the running Rx subscription.
 */
package taurus

import io.reactivex.disposables.Disposable

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 * @description 上传任务
 */
class UploadTask(
    private val identifier: String,
    private val appId: String,
    val encryptEnabled: Boolean,
    private val callback: UploadTaskCallback
) {

    /**
     * Volatile, so a cancel made on one thread is seen by notify calls running on another.
     */
    @Volatile
    var canceled: Boolean = false
    var uploadId: String? = null
    var disposable: Disposable? = null
    var sizeBytes: Long = 0

    fun notifyStart(startTime: Long) {
        if (!canceled) {
            callback.onStart(identifier, appId)
        } else{
            Logger.debug(TAG, "task $identifier is canceled, so we won't callback onStart")
        }
    }

    fun notifyProgress(current: Long, total: Long) {
        if (!canceled) {
            callback.onProgress(identifier, appId, current, total)
        } else{
            Logger.debug(TAG, "task $identifier is canceled, so we won't callback onProgress")
        }
    }

    fun notifyFailed(t: Throwable) {
        if (!canceled) {
            callback.onFailed(identifier, appId, t)
        }else{
            Logger.debug(TAG, "task $identifier is canceled, so we won't callback onFailed")
        }
    }

    fun notifySuccess(mediaId: String, encryptExt: EncryptMeta, sizeBytes: Long) {
        if (!canceled) {
            callback.onSuccess(identifier, appId, mediaId, encryptExt, sizeBytes)
        }else{
            Logger.debug(TAG, "task $identifier is canceled, so we won't callback onSuccess")
        }
    }

    fun cancel() {
        canceled = true

        // Skipped while uploadId is still null, and also when no ConversationHelper service is
        // found.
        uploadId?.apply {
            ServiceLocator.getService(ConversationHelper::class.java)?.mute(this)
        }
        disposable?.dispose()
    }

    companion object {
        const val TAG = "UploadTask"
        fun create(
            identifier: String,
            appId: String,
            callback: UploadTaskCallback
        ): UploadTask {
            // Defaults encryptEnabled to true.
            return create(identifier, appId, true, callback)
        }
        fun create(
            identifier: String,
            appId: String,
            encryptEnabled: Boolean, callback: UploadTaskCallback
        ): UploadTask {
            return UploadTask(identifier, appId, encryptEnabled, callback)
        }
    }
}
