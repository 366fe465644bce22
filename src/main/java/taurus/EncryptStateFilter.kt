/*
 * test returns false for a STARTED encryption result and true for any other state, logging the
 * identifier for STARTED and SUCCESS.
 */
package taurus

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import io.reactivex.functions.Predicate

class EncryptStateFilter(private val identifier: String) : Predicate<RxEncryption.EncryptResult> {

    override fun test(t: RxEncryption.EncryptResult): Boolean {
        return checkEncryptState(t)
    }

    private fun checkEncryptState(bullet: RxEncryption.EncryptResult): Boolean {
        var result = true
        // States other than STARTED and SUCCESS are neither logged nor rejected.
        when (bullet.state) {
            RxEncryption.State.STARTED -> {
                result = false
                Logger.info(UploadManager2.TAG, "UploadTask encrypt $identifier STARTED")
            }
            RxEncryption.State.SUCCESS -> {
                Logger.info(UploadManager2.TAG, "UploadTask encrypt $identifier SUCCESS")
            }
        }
        return result
    }
}
