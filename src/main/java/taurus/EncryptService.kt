/*
 * Contract for sending crypto requests, which may throw IOException, and for decrypting contexts.
 */
package taurus

import java.io.IOException

interface EncryptService {

    @Throws(IOException::class)
    fun send(request: CryptoRequest): EncryptResult2
    fun decrypt2(context: EncryptContext): DecryptResult
}
