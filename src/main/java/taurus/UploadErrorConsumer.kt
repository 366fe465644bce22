/*
 * Ends a failed run by removing the task for the identifier, reporting the error to it if it was
 * still present, and always logging the error.
 */
package taurus

import io.reactivex.functions.Consumer

class UploadErrorConsumer(private val identifier: String) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleUploadError(t)
    }

    private fun handleUploadError(e: Throwable) {
        val task = UploadManager2.tasks.remove(identifier)
        task?.notifyFailed(e)
        Logger.error(UploadManager2.TAG, "UploadTask $identifier ERROR", e)
    }
}
