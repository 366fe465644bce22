/*
 * Tells whether content is encrypted: an upload's encryption data (EncryptMeta) says so itself,
 * a message by its type (ENCRYPT).
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Message

object EncryptHelper {

    fun isEncrypted(encryptMeta: EncryptMeta?): Boolean {
        return encryptMeta != null && encryptMeta.encrypted
    }

    fun isEncrypted(message: Message?): Boolean {
        return message != null && message.messageType() == Message.MessageType.ENCRYPT
    }
}
