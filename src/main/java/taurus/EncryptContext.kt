/*
 * Pairs the data to decrypt with its EncryptMeta for decrypt2; create simply calls the
 * constructor.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class EncryptContext(val source: EncryptSource,
                     val meta: EncryptMeta
) {
    companion object {
        fun create(source: EncryptSource, meta: EncryptMeta): EncryptContext {
            return EncryptContext(source, meta)
        }
    }
}
