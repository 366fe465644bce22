/*
 * Applies upload events to the task and marks which event ends the run, because test returns true
 * only for SUCCESS.
 */
package taurus

import io.reactivex.functions.Predicate

import taurus.RxUploader.UploadEvent

class UploadEventFilter(private val identifier: String, private val task: UploadTask) : Predicate<UploadEvent> {

    override fun test(t: UploadEvent): Boolean {
        return handleUploadEvent(t)
    }

    private fun handleUploadEvent(bullet: UploadEvent): Boolean {
        var isFinal = false
        // CREATED stores the upload key on the task, PROGRESS forwards current and total to it,
        // and STARTED only logs; any other state, including STATE_UNKNOWN, returns false without
        // logging.
        when (bullet.state) {
            UploadEvent.STATE_CREATED -> {
                Logger.info(UploadManager2.TAG, "UploadTask upload $identifier CREATED")
                task.uploadId = bullet.uploadKey
            }
            UploadEvent.STATE_STARTED -> {
                Logger.info(UploadManager2.TAG, "UploadTask upload $identifier STARTED")
            }
            UploadEvent.STATE_PROGRESS -> {
                task.notifyProgress(bullet.current, bullet.total)
            }
            UploadEvent.STATE_SUCCESS -> {
                Logger.info(UploadManager2.TAG, "UploadTask upload $identifier SUCCESS")
                isFinal = true
            }
        }
        return isFinal
    }

}
