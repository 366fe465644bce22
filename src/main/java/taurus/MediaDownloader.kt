/*
 * Turns a callback-driven download session into an Observable of DownloadEvent. download prepares
 * the target file right away, and each subscription registers a SessionListener whose callbacks
 * become created, started, progress and success events or DiskException errors (the session's
 * onError hands over the download key, onResult a failure and onCancel the saved path, as for
 * RxUploader's sessions). The key delivered by onError is stored on the subscription's listener,
 * which attaches it to every later event. Every callback checks
 * disposal first, so a disposed subscriber receives nothing, and onComplete is never emitted.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.disk.core.exp.DiskException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

class MediaDownloader {

    companion object MediaDownloaderCompanion {
        private const val logTag = "RxDownload"
        private const val defaultBizType = "DINGDISK"
    }

    /**
     * The private constructor limits creation to the factory functions; states that do not use
     * current, total or path leave them at 0, 0 and "".
     */
    class DownloadEvent private constructor(val state: Int, val downloadKey: String, val current: Long = 0L, val total: Long = 0L, val path: String = "") {

        companion object DownloadEventFactory {
            const val STATE_UNKNOWN = -1
            const val STATE_CREATED = 1
            const val STATE_STARTED = 2
            const val STATE_SUCCESS = 3
            const val STATE_PROGRESS = 4

            fun created(downloadKey: String) = DownloadEvent(STATE_CREATED, downloadKey)

            fun success(downloadKey: String, path: String) = DownloadEvent(STATE_SUCCESS, downloadKey, path = path)

            fun started(downloadKey: String, current: Long, total: Long) = DownloadEvent(STATE_STARTED, downloadKey, current, total)

            fun progress(downloadKey: String, current: Long, total: Long) = DownloadEvent(STATE_PROGRESS, downloadKey, current, total)
        }
    }

    /**
     * 创建mediaId下载任务,下载成功之后存到path
     *
     * @return rx observable
     */
    fun download(mediaId: String, path: String, bizType: String = defaultBizType): Observable<DownloadEvent> {
        val conversationHelper = ServiceLocator2.getService(ConversationHelper::class.java)
        // Falls back to an empty title when the helper is not registered or returns null.
        val title = conversationHelper?.getNameById(mediaId) ?: ""
        val file = File(path)
        // The parent folders and an empty file at path are created when download is called, not
        // when the observable is subscribed.
        if (file.parentFile != null) {
            if (!file.parentFile!!.exists()) {
                file.parentFile!!.mkdirs()
            }
        }

        if (!file.exists()) {
            file.createNewFile()
        }

        // An explicitly empty bizType also falls back, e.g. "" becomes "DINGDISK".
        val resolvedBizType = if (TextUtils.isEmpty(bizType)) defaultBizType else bizType

        // Nothing is registered until subscription, and each subscription registers its own
        // listener.
        return Observable.create(object : ObservableOnSubscribe<DownloadEvent> {
            override fun subscribe(emitter: ObservableEmitter<DownloadEvent>) {
                val downloadSessionService = ServiceLocator2.getService(ConversationHelper::class.java)
                // If the service is not registered, the observable emits no event and no terminal
                // signal.
                if (downloadSessionService != null) {
                    downloadSessionService.registerListener(SessionInfo3.create(title, path, resolvedBizType), object : SessionListener() {

                        /**
                         * Reading this before onError runs throws, so the session must call
                         * onError before the other callbacks.
                         */
                        private lateinit var downloadKey: String

                        override fun onStart() {
                            if (!emitter.isDisposed()) {
                                // The started event always reports 0 for both current and total.
                                emitter.onNext(DownloadEvent.started(downloadKey, 0, 0))
                            } else {
                                Logger12.info(logTag, "download task is canceled, so we won't callback OnStart")
                            }
                        }

                        override fun onProgress(current: Long, total: Long) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(DownloadEvent.progress(downloadKey, current, total))
                            } else {
                                Logger12.info(logTag, "download task is canceled, so we won't callback OnProgress")
                            }
                        }

                        // This path shadows the one given to download, so the success event
                        // carries whatever path the session reports; an empty one becomes error
                        // 1004 instead.
                        override fun onCancel(path: String) {
                            if (!emitter.isDisposed()) {
                                if (TextUtils.isEmpty(path)) {
                                    emitter.onError(DiskException("1004", "AimServiceManager return empty mediaId"))
                                } else {
                                    emitter.onNext(DownloadEvent.success(downloadKey, path))
                                }
                            } else {
                                Logger12.info(logTag, "download task is canceled, so we won't callback OnSuccess")
                            }
                        }

                        override fun onResult(code: String, msg: String) {
                            if (!emitter.isDisposed()) {
                                if (TextUtils.isEmpty(msg)) {
                                    // With an empty message, code "E1" yields "code=E1, download
                                    // failed".
                                    emitter.onError(DiskException("1004", "code=$code, download failed"))
                                } else {
                                    emitter.onError(DiskException("1004", "code=$code, $msg"))
                                }
                            } else {
                                Logger12.info(logTag, "download task is canceled, so we won't callback OnFailure")
                            }
                        }

                        // onEnd is reported as cancellation with error 1005, and unlike the other
                        // callbacks it logs nothing when the emitter is already disposed.
                        override fun onEnd() {
                            if (!emitter.isDisposed()) {
                                emitter.onError(DiskException("1005", "download task is canceled."))
                            }
                        }

                        override fun onError(downloadKey: String) {
                            // The key is stored before the disposal check, so it is set even when
                            // no one is listening.
                            this.downloadKey = downloadKey
                            if (!emitter.isDisposed()) {
                                emitter.onNext(DownloadEvent.created(downloadKey))
                            } else {
                                Logger12.info(logTag, "download task is canceled, so we won't callback OnCreate")
                            }
                        }
                    })
                }
            }
        })
    }
}
