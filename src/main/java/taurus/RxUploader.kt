/*
 * Uploads one file through the ConversationHelper session service and turns its session callbacks
 * into UploadEvent emissions or DiskException errors. upload picks a MIME type, then returns Observable.create
 * over a subscriber that checks the file, registers a SessionCallback2 and maps each callback onto
 * the emitter. uploadKey comes from the first callback and is kept per subscription, total from
 * progress reports on the instance, and later events reuse both. UploadEvent gives every
 * event a numeric state plus the fields that state needs.
 */
package taurus

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import android.text.TextUtils
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.DiskException
import java.io.File

class RxUploader(private val encryptExt: EncryptMeta) {

    /**
     * Set from the first progress report with a non-zero total and used as the size in the success
     * event; stays 0 if no such report arrives.
     */
    private var total: Long = 0L

    companion object UploadCompanion {
        const val TAG = "RxUpload"
        const val UNKNOWN_MIME = "file/unknown"
        const val BIZ_TYPE = "DINGDISK"
    }

    fun upload(path: String): Observable<UploadEvent> {
        // Encrypted content always gets UNKNOWN_MIME, and so does a plain file whose type lookup
        // returns null.
        val mimeType = if (!EncryptHelper.isEncrypted(encryptExt)) {
            FileSizeUtils.getMimeType(path)
        } else {
            UNKNOWN_MIME
        } ?: UNKNOWN_MIME
        Logger.info(TAG, "upload file mimetype=" + mimeType)
        return Observable.create(object : ObservableOnSubscribe<UploadEvent> {
            override fun subscribe(emitter: ObservableEmitter<UploadEvent>) {
                // If no ConversationHelper is found, the ?. call skips registration and nothing is
                // ever emitted.
                val conversationHelper = ServiceLocator2.get(ConversationHelper::class.java)
                val sd = SessionDetail.create(path, BIZ_TYPE, mimeType)
                val file = File(path)
                // A missing file fails at once with code 1003 and no session is registered.
                if (!file.exists()) {
                    Logger.info(TAG, "upload file is not exist, path = $path")
                    emitter.onError(DiskException("1003", "upload file is not exist, path = $path"))
                    return
                }
                conversationHelper?.registerSessionListener(sd, object : SessionCallback2() {
                    /**
                     * Assigned only in the onError session callback; onStart, onProgress and
                     * onCancel read it, so if they run first they throw
                     * UninitializedPropertyAccessException.
                     */
                    private lateinit var uploadKey: String

                    // Stores the reported id as uploadKey and emits a CREATED event carrying it.
                    override fun onError(uploadId: String) {
                        uploadKey = uploadId
                        // Every callback checks isDisposed first; after disposal, events are
                        // dropped and only logged.
                        if (!emitter.isDisposed) {
                            emitter.onNext(UploadEvent.createEvent(uploadId))
                        } else {
                            Logger.info(TAG, "upload task is canceled, so we won't callback OnCreate")
                        }
                    }

                    override fun onStart() {
                        if (!emitter.isDisposed) {
                            emitter.onNext(UploadEvent.startEvent(uploadKey, 0L, 0L))
                        } else {
                            Logger.info(TAG, "upload task is canceled, so we won't callback OnStart")
                        }
                    }

                    // Always ends the run with an error; the message includes resultMsg only when
                    // it is non-empty.
                    override fun onResult(resultCode: String?, resultMsg: String?) {
                        if (!emitter.isDisposed) {
                            if (TextUtils.isEmpty(resultMsg)) {
                                emitter.onError(DiskException("1003", "AimServiceManager upload failed!code=$resultCode."))
                            } else {
                                emitter.onError(DiskException("1003", "AimServiceManager upload failed!code=$resultCode,msg=$resultMsg"))
                            }
                        } else {
                            Logger.info(TAG, "upload task is canceled, so we won't callback OnFailure")
                        }
                    }

                    override fun onProgress(progress: Long, total: Long) {
                        // Example: reports (10, 0) then (20, 500) leave total at 500; totals
                        // reported after that are ignored.
                        if (this@RxUploader.total == 0L) {
                            this@RxUploader.total = total
                        }
                        if (!emitter.isDisposed) {
                            emitter.onNext(UploadEvent.progressEvent(uploadKey, progress, total))
                        } else {
                            Logger.info(TAG, "upload task is canceled, so we won't callback OnProgress")
                        }
                    }

                    // A non-empty mediaId completes the upload with a SUCCESS event built from the
                    // stored total; an empty or null one ends with an error.
                    override fun onCancel(mediaId: String?) {
                        if (!emitter.isDisposed) {
                            if (!TextUtils.isEmpty(mediaId)) {
                                emitter.onNext(UploadEvent.successEvent(uploadKey, total, mediaId!!, encryptExt))
                            } else {
                                Logger.info(TAG, "mediaId is empty, so upload is failed")
                                emitter.onError(DiskException("1003", "mediaId is empty"))
                            }
                        } else {
                            Logger.info(TAG, "upload task is canceled, so we won't callback OnSuccess")
                        }
                    }

                    // Ends the run with code 1005 unless already disposed; nothing is logged when
                    // disposed.
                    override fun onEnd() {
                        if (!emitter.isDisposed) {
                            emitter.onError(DiskException("1005", "upload task is canceled."))
                        }
                    }
                })
            }
        })
    }

    /**
     * Fields after state and uploadKey default to zero, empty or null, so each factory sets only
     * what its state uses.
     */
    data class UploadEvent (
            val state: Int,
            val uploadKey: String,
            val current: Long = 0L,
            val total: Long = 0L,
            val mediaId: String = "",
            val encryptExt: EncryptMeta? = null
    ) {
        /**
         * States are plain ints; UploadEventFilter acts on CREATED, STARTED, PROGRESS and SUCCESS,
         * and no factory here creates STATE_UNKNOWN.
         */
        companion object UploadEventFactory {
            const val STATE_UNKNOWN = -1
            const val STATE_CREATED = 1
            const val STATE_STARTED = 2
            const val STATE_SUCCESS = 3
            const val STATE_PROGRESS = 4

            fun createEvent(uploadKey: String) = UploadEvent(STATE_CREATED, uploadKey)

            fun startEvent(uploadKey: String, current: Long, total: Long) = UploadEvent(UploadEvent.STATE_STARTED, uploadKey, current, total)

            /**
             * current is written into both current and total, so a success event always reports a
             * complete transfer.
             */
            fun successEvent(uploadKey: String, current: Long, mediaId: String, encryptExt: EncryptMeta)
                    = UploadEvent(STATE_SUCCESS, uploadKey, current, current, mediaId, encryptExt)

            fun progressEvent(uploadKey: String, current: Long, total: Long)
                    = UploadEvent(STATE_PROGRESS, uploadKey, current, total)

        }
    }
}
