/*
 * Handles the final upload event: it removes the task from the shared map and reports the mediaId,
 * the encryption metadata and the encrypted size to it.
 */
package taurus

import io.reactivex.functions.Consumer

import taurus.RxUploader.UploadEvent

class UploadSuccessConsumer(private val identifier: String, private val task: UploadTask) : Consumer<UploadEvent> {

    override fun accept(t: UploadEvent) {
        handleUploadSuccess(t)
    }

    private fun handleUploadSuccess(bullet: UploadEvent) {
        val task = UploadManager2.tasks.remove(identifier)
        // A null means the identifier was already canceled, so nothing is notified, though success
        // is still logged.
        if (task != null) {
            task.notifySuccess(bullet.mediaId, bullet.encryptExt!!, this.task.sizeBytes)
        }
        Logger.info(UploadManager2.TAG, "UploadTask $identifier SUCCESS")
    }
}
