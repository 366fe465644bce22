/*
 * Stand-in for the DingSecret crypto SDK's handler of the GK method (the group key of a conversation). The SDK and its key service are
 * not part of this build, so no request is encrypted or decrypted here: every call reports failure.
 */
package taurus

class GkSecretHandler : EncryptService {

    override fun send(request: CryptoRequest): EncryptResult2 {
        return EncryptResult2.failed()
    }

    override fun decrypt2(context: EncryptContext): DecryptResult {
        return DecryptResult(null, -1)
    }
}
