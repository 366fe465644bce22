/*
 * For each encryption result it receives, records the encrypted file's size on the task and starts
 * an RxUploader upload of that file with the result's EncryptMeta.
 */
package taurus

import io.reactivex.Observable
import io.reactivex.functions.Function

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import taurus.RxUploader.UploadEvent
import java.io.File

/**
 * Upload file step.
 */
class UploadStep(private val task: UploadTask) : Function<RxEncryption.EncryptResult, Observable<UploadEvent>> {
    override fun apply(t: RxEncryption.EncryptResult): Observable<UploadEvent> {
        return uploadEncrypted(t)
    }

    private fun uploadEncrypted(bullet: RxEncryption.EncryptResult): Observable<UploadEvent> {
        val encryptedPath = bullet.path
        val encryptedFile = File(encryptedPath)
        // This encrypted size, not the source size given to notifyStart, is what the success
        // consumer later reports.
        task.sizeBytes = encryptedFile.length()
        Logger.info(UploadManager2.TAG, "size of file is: ${task.sizeBytes}.")

        val encryptMeta = bullet.encryptExt
        // encryptMeta must be non-null here; a null throws NullPointerException.
        return RxUploader(encryptMeta!!).upload(bullet.path)
    }

}
