/*
 * Starts, tracks and cancels file uploads keyed by identifier, and passes task events on to every
 * registered listener. Each upload creates an UploadTask and stores it in tasks. It then builds a
 * chain from PreUploader, EncryptStep, EncryptStateFilter, UploadStep, UploadEventFilter and the
 * success and error consumers. Those consumers remove the task from tasks when the run ends. The
 * listener list is shared by all tasks and guarded by a read-write lock: event dispatch takes the
 * read lock and additions take the write lock.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

object UploadManager2 {

    internal const val TAG = "InternalUploadManager"
    /**
     * An entry lives from upload start until success, error or cancel removes it; a second upload
     * with the same identifier overwrites the earlier entry.
     */
    internal val tasks = ConcurrentHashMap<String, UploadTask>()

    internal val lock = ReentrantReadWriteLock()
    internal val callbacks = ArrayList<UploadTaskCallback>()
    /**
     * Relays each task event to every registered callback in list order, holding the read lock for
     * the whole loop.
     */
    private val proxyCallback = object : UploadTaskCallback {
        override fun onStart(identifier: String, appId: String) {
            lock.readLock().withLock {
                for (callback in callbacks) {
                    callback.onStart(identifier, appId)
                }
            }
        }

        override fun onProgress(identifier: String, appId: String, current: Long, total: Long) {
            lock.readLock().withLock {
                for (callback in callbacks) {
                    callback.onProgress(identifier, appId, current, total)
                }
            }
        }

        override fun onFailed(identifier: String, appId: String, e: Throwable) {
            lock.readLock().withLock {
                for (callback in callbacks) {
                    callback.onFailed(identifier, appId, e)
                }
            }
        }

        // Listeners always see a 100 of 100 progress before onSuccess, even when the last reported
        // progress was lower; the two loops lock separately, so a callback added between them gets
        // only onSuccess.
        override fun onSuccess(identifier: String, appId: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {
            //Do progress 100% first.
            lock.readLock().withLock {
                for (callback in callbacks) {
                    callback.onProgress(identifier, appId, 100, 100)
                }
            }
            //Then do normal callbacks.
            lock.readLock().withLock {
                for (callback in callbacks) {
                    callback.onSuccess(identifier, appId, mediaId, encryptExt, size)
                }
            }
        }

    }

    fun upload(appId: String, identifier: String, path: String) {
        uploadWithCallback(appId, identifier, path, true, proxyCallback)
    }

    fun uploadWithCallback(appId: String, identifier: String, path: String, doEncrypt: Boolean, callback: UploadTaskCallback) {
        val task = UploadTask.create(identifier, appId, doEncrypt, callback)
        tasks[identifier] = task
        // Stages run in the order written: the prepared destination path feeds EncryptStep,
        // encrypt results go through EncryptStateFilter, then UploadStep and UploadEventFilter,
        // and finally the success or error consumer.
        task.disposable = PreUploader()
                .preparePath(identifier, path)
                .flatMap(EncryptStep(path, task))
                .filter(EncryptStateFilter(identifier))
                .flatMap(UploadStep(task))
                .filter(UploadEventFilter(identifier, task))
                .subscribeOn(Schedulers.io())
                .subscribe(UploadSuccessConsumer(identifier, task), UploadErrorConsumer(identifier))
    }

    fun addCallback(callback: UploadTaskCallback) {
        lock.write {
            callbacks.add(callback)
        }
    }

    fun registerCallback(callback: UploadTaskCallback) {
        lock.write {
            callbacks.add(callback)
        }
    }

    /**
     * Removing the entry first means a consumer that runs later finds nothing and notifies no one;
     * unknown identifiers are ignored.
     */
    fun cancel(identifier: String) {
        val task = tasks.remove(identifier)
        if (task != null) {
            task.cancel()
            Logger.info(TAG, "UploadTask $identifier CANCEL")
        }
    }

    fun cancelAll() {
        Logger.info(TAG, "UploadTask CANCEL ALL")
        synchronized(tasks) {
            for (entry in tasks) {
                tasks.remove(entry.key, entry.value)
                entry.value.cancel()
                Logger.info(TAG, "UploadTask ${entry.key} CANCELED")
            }
        }
    }

}
