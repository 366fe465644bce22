/*
 * Reports the source file's size to the task as its start, then encrypts the file at the
 * constructor path into the prepared destination path received as t, passing doEncrypt through.
 */
package taurus

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

class EncryptStep(private val path: String, private val task: UploadTask) : Function<String, Observable<RxEncryption.EncryptResult>> {

    override fun apply(t: String): Observable<RxEncryption.EncryptResult> {
        return encryptFile(t)
    }

    private fun encryptFile(path: String): Observable<RxEncryption.EncryptResult> {
        val file = File(this.path)
        task.notifyStart(file.length())
        return RxEncryption().encrypt(this.path, path, task.encryptEnabled)
    }

}
