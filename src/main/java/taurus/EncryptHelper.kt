/*
 * Tells whether content is encrypted: an upload's encryption data (EncryptMeta) says so itself.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

object EncryptHelper {

    fun isEncrypted(encryptMeta: EncryptMeta?): Boolean {
        return encryptMeta != null && encryptMeta.encrypted
    }
}
