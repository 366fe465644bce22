/*
 * Declares decryption and encryption over the taurus crypto types. Only encrypt declares
 * IOException, so Java callers must catch it.
 */
package com.alibaba.taurus.dingsecret.api

import taurus.CryptoRequest
import taurus.DecryptResult
import taurus.EncryptContext
import taurus.EncryptResult2
import java.io.IOException

interface TaurusSecretService {

    fun decrypt(encryptContext: EncryptContext): DecryptResult?

    @Throws(IOException::class)
    fun encrypt(cryptoRequest: CryptoRequest): EncryptResult2?
}
