/*
 * Copies a remote media file into a disk space through one Rx chain per RemoteUploadTask. The
 * steps are: prepare a per-task cache directory, download the media, check the size limit, encrypt
 * into the upload cache, upload the encrypted file and create the dentry. Each stage is a small
 * Function or Predicate class. The predicates drop intermediate events so that only completion
 * events reach the next flatMap, and they record keys and metadata on the task for later steps and
 * for cancel. The tasks map tracks running tasks by computeTaskKey; the success and error
 * consumers remove the entry before notifying the task, and cancelAll disposes and clears them
 * all.
 */
package taurus

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

object RemoteUploadManager {
    private const val TAG = "RemoteUploadManager"
    /**
     * An entry is added by enqueue before the chain is subscribed. It is removed by
     * SuccessConsumer or ErrorConsumer, or by cancelAll.
     */
    private val tasks = ConcurrentHashMap<String, RemoteUploadTask>()
    /**
     * Each task gets its index at construction. nextIndex returns the current value and then
     * increments it, so the first task gets 0 and the next gets 1.
     */
    private var indexCounter = 0;
    /**
     * 发起上传，结果由onFileDownloaded方法回调
     */
    fun enqueue(task: RemoteUploadTask) {
        // The Disposable is stored on the task so that RemoteUploadTask.cancel can stop the chain.
        // The chain is subscribed on Schedulers.io(), so all stages, including PrepareDestination,
        // run on that scheduler.
        synchronized(tasks) {
            tasks[task.computeTaskKey()] = task
            task.disposable = Observable.create(PrepareDestination(task))
                .flatMap(DownloadStep(task))
                .filter(DownloadDonePredicate(task))
                .flatMap(SizeValidator)
                .flatMap(EncryptStep(task))
                .filter(EncryptDonePredicate(task))
                .flatMap(UploadStep(task))
                .filter(UploadDonePredicate(task))
                .flatMap(CreateDentryStep(task))
                .subscribeOn(Schedulers.io())
                .subscribe(SuccessConsumer(task), ErrorConsumer(task))
        }
    }

    fun cancelAll() {
        Logger12.info(TAG, "UploadTask CANCEL ALL")
        // Each task's cancel disposes its chain, then the map is cleared. A consumer that still
        // fires afterwards finds no entry, so `real` is null and the task is not notified.
        synchronized(tasks) {
            for ((key, value) in tasks.entries) {
                value.cancel()
                Logger12.info(TAG, "RemoteUploadManager " + key + " CANCELED")
            }
            tasks.clear()
        }
    }

    fun nextIndex(): Int {
        return indexCounter++
    }

    @Throws(IOException::class)
    private fun fileInDirectory(dirPath: String, name: String): File {
        val dir = File(dirPath).canonicalFile
        val file = File(dir, name).canonicalFile
        if (!file.path.startsWith(dir.path + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        return file
    }

    /**
     * The task's fileName inside the per-task directory under rootPath, which is named by the
     * task's key and created if missing.
     */
    @Throws(IOException::class)
    private fun fileInTaskDirectory(rootPath: String, task: RemoteUploadTask): File {
        val dirPath = rootPath + File.separator + task.computeTaskKey()
        File(dirPath).mkdirs()
        return fileInDirectory(dirPath, task.fileName)
    }

    private class PrepareDestination(private val task: RemoteUploadTask) : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: Emitter<String>) {
            try {
                val destFile = fileInTaskDirectory(DiskDirectories.remoteFileDownloadCachePath, task)
                // A leftover file with the same name is deleted so the download starts from an
                // empty target.
                if (destFile.exists()) {
                    Logger12.info(
                        TAG,
                        "UploadTask " + task.computeTaskKey() + ", destFile is exists, so delete it first."
                    )
                    destFile.delete()
                }
                // The chain starts with this single absolute path, which DownloadStep uses as the
                // download destination.
                emitter.onNext(destFile.absolutePath)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    private class SuccessConsumer(private val task: RemoteUploadTask) : Consumer<ApiResponse2<DiskFile>> {
        override fun accept(res: ApiResponse2<DiskFile>) {
            onSuccess(res)
        }

        fun onSuccess(res: ApiResponse2<DiskFile>) {
            // The entry is removed first, so a task is notified at most once, and only if it was
            // not already cleared by cancelAll.
            val real = tasks.remove(task.computeTaskKey())
            real?.onFileDownloaded(res.model)
            Logger12.info(TAG, "RemoteUploadTask " + real?.computeTaskKey() + " SUCCESS")
        }
    }

    private class ErrorConsumer(private val task: RemoteUploadTask) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            onError(e)
        }

        fun onError(e: Throwable) {
            val real = tasks.remove(task.computeTaskKey())
            real?.onError(e)
            Logger12.error(TAG, "RemoteUploadTask " + real?.computeTaskKey() + " ERROR", e)
        }
    }

    /**
     * Starts MediaDownloader for the task's srcMediaId into the prepared path and passes its
     * stream of DownloadEvents on.
     */
    private class DownloadStep(private val task: RemoteUploadTask) : Function<String, Observable<MediaDownloader.DownloadEvent>> {
        @Throws(IOException::class)
        override fun apply(destPath: String): Observable<MediaDownloader.DownloadEvent> {
            return downloadFile(destPath)
        }

        private fun downloadFile(destPath: String): Observable<MediaDownloader.DownloadEvent> {
            val downloader = MediaDownloader()
            return downloader.download(task.srcMediaId, destPath)
        }
    }

    private class DownloadDonePredicate(private val task: RemoteUploadTask) : Predicate<MediaDownloader.DownloadEvent> {
        override fun test(bullet: MediaDownloader.DownloadEvent): Boolean {
            return isDownloadDone(bullet)
        }

        private fun isDownloadDone(bullet: MediaDownloader.DownloadEvent): Boolean {
            // For state 2, downloadKey is stored as remoteDentryId, which cancel later checks
            // first, and the event is dropped. Only state 3 passes through to size validation.
            when (bullet.state) {
                2 -> {
                    task.remoteDentryId = bullet.downloadKey
                    return false
                }
                3 -> return true
                else -> return false
            }
        }
    }

    private object SizeValidator : Function<MediaDownloader.DownloadEvent, Observable<String>> {
        override fun apply(bullet: MediaDownloader.DownloadEvent): Observable<String> {
            return validateSize(bullet)
        }

        private fun validateSize(bullet: MediaDownloader.DownloadEvent): Observable<String> {
            return Observable.create(object : ObservableOnSubscribe<String> {
                override fun subscribe(emitter: Emitter<String>) {
                    try {
                        val path = bullet.path
                        val nativeFile = File(path)
                        // Compares the downloaded file's length with
                        // FileSizeUtils.getMaxUploadSize(). A larger file fails the chain with
                        // TaurusNetException "300019" and a localized message that contains the
                        // formatted limit.
                        if (nativeFile.length() > FileSizeUtils.getMaxUploadSize()) {
                            val context = AppContext2.getContext()
                            val errorMessage = context.getString(
                                R.string.disk_max_upload_tips,
                                SizeFormatter.format(FileSizeUtils.getMaxUploadSize())
                            )
                            val error = TaurusNetException("300019", errorMessage)
                            RxErrorHandler.emitError(emitter, error)
                        } else {
                            emitter.onNext(bullet.path)
                        }
                    } catch (e: Exception) {
                        RxErrorHandler.emitError(emitter, e)
                    }
                }
            })
        }
    }

    /**
     * The encrypted copy goes to a per-task directory in the upload cache under the task's
     * fileName, checked by fileInDirectory. The directory is named by the task's key.
     */
    private class EncryptStep(private val task: RemoteUploadTask) : Function<String, Observable<RxEncryption.EncryptResult>> {
        override fun apply(path: String): Observable<RxEncryption.EncryptResult> {
            return encryptFile(path)
        }

        private fun encryptFile(path: String): Observable<RxEncryption.EncryptResult> {
            val encryptPath =
                fileInTaskDirectory(DiskDirectories.remoteFileUploadCachePath, task).path
            val rxEncryption = RxEncryption()
            return rxEncryption.encrypt(path, encryptPath, true)
        }
    }

    private class EncryptDonePredicate(private val task: RemoteUploadTask) : Predicate<RxEncryption.EncryptResult> {
        override fun test(bullet: RxEncryption.EncryptResult): Boolean {
            return isEncryptSuccess(bullet)
        }

        /**
         * Only SUCCESS results pass. Their encryptExt is saved on the task because
         * CreateDentryStep needs it to build the dentry.
         */
        private fun isEncryptSuccess(bullet: RxEncryption.EncryptResult): Boolean {
            when (bullet.state) {
                RxEncryption.State.SUCCESS -> {
                    task.encryptMeta = bullet.encryptExt
                    return true
                }
                else -> return false
            }
        }
    }

    private class UploadStep(private val task: RemoteUploadTask) :
        Function<RxEncryption.EncryptResult, Observable<RxUploader.UploadEvent>> {
        override fun apply(bullet: RxEncryption.EncryptResult): Observable<RxUploader.UploadEvent> {
            return uploadFile(bullet)
        }

        private fun uploadFile(bullet: RxEncryption.EncryptResult): Observable<RxUploader.UploadEvent> {
            val encryptPath = bullet.path
            val encryptFile = File(encryptPath)
            // The recorded length is that of the encrypted file, and this value becomes the
            // dentry's fileSize.
            task.fileLength = encryptFile.length()
            Logger12.info(TAG, "size of file is: " + task.fileLength + ".")
            // EncryptDonePredicate lets only SUCCESS results through, and it has just read
            // encryptExt from them.
            val encryptMeta = bullet.encryptExt!!
            val uploader = RxUploader(encryptMeta)
            return uploader.upload(encryptPath)
        }
    }

    private class UploadDonePredicate(private val task: RemoteUploadTask) : Predicate<RxUploader.UploadEvent> {
        override fun test(bullet: RxUploader.UploadEvent): Boolean {
            return isUploadDone(bullet)
        }

        private fun isUploadDone(bullet: RxUploader.UploadEvent): Boolean {
            // For state 2, uploadKey is saved as taskPath, which cancel uses when no
            // remoteDentryId is set, and the event is dropped. State 3 saves mediaId into destPath
            // and passes the event on to dentry creation.
            when (bullet.state) {
                2 -> {
                    task.taskPath = bullet.uploadKey
                    return false
                }
                3 -> {
                    task.destPath = bullet.mediaId
                    return true
                }
                else -> return false
            }
        }
    }

    private class CreateDentryStep(private val task: RemoteUploadTask) :
        Function<RxUploader.UploadEvent, Observable<ApiResponse2<DiskFile>>> {
        override fun apply(event: RxUploader.UploadEvent): Observable<ApiResponse2<DiskFile>> {
            return createDentry(event)
        }

        /**
         * Every argument comes from task fields that earlier stages filled in: destPath from the
         * upload, encryptMeta from encryption and fileLength from UploadStep.
         */
        private fun createDentry(event: RxUploader.UploadEvent): Observable<ApiResponse2<DiskFile>> {
            val creator = DentryCreator()
            val spaceId = task.spaceId
            val dirId = task.dirId
            val fileName = task.fileName
            val mediaId = task.destPath
            val encryptExt = FileSizeUtils.toEncryptMetaJson(task.encryptMeta!!)
            val fileSize = task.fileLength
            return creator.create(spaceId, dirId, fileName, mediaId, encryptExt, fileSize)
        }
    }


}
