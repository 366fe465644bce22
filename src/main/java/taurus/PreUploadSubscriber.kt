/*
 * Works out where the upload copy of a file goes, a folder for each identifier under the disk
 * upload cache that keeps the source file's name, and emits that absolute path.
 */
package taurus

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

class PreUploadSubscriber(private val identifier: String, private val path: String) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        try {
            val uploadCachePath = DiskDirectories.uploadCachePath
            val dirPath = uploadCachePath + File.separator + identifier
            val file = File(dirPath)
            //create upload file cache dir.
            if (!file.exists()) {
                file.mkdirs()
            }
            val srcFile = File(path)
            // Example: cache /c, identifier 7 and source /a/b.jpg give /c/7/b.jpg.
            val newPath = "$dirPath${File.separator}${srcFile.name}"
            //remove a stale file at the destination path.
            val destFile = File(newPath)
            if (destFile.exists()) {
                Logger.info(PreUploader.TAG, "UploadTask $identifier, destFile is exists, so delete it first.")
                destFile.delete()
            }
            emitter.onNext(destFile.absolutePath)
        } catch (e: Exception) {
            // Any exception goes to RxErrorHandler together with the emitter instead of being
            // thrown.
            RxErrorHandler.handleError(emitter, e)
        }
    }

}
