/*
 * Routes encryption and decryption requests to a handler picked by the request's method string.
 * Building an instance registers it with ServiceLocator2 as the TaurusSecretService. Each encrypt
 * or decrypt call makes a new handler, and an unknown method gets a handler that reports failure
 * instead of throwing.
 */
package com.alibaba.taurus.android.dingsecret

import com.alibaba.taurus.dingsecret.api.TaurusSecretService
import taurus.CryptoRequest
import taurus.DecryptResult
import taurus.EncryptContext
import taurus.EncryptResult2 as EncryptResponse
import taurus.EncryptService
import taurus.GkSecretHandler
import taurus.H5kSecretHandler
import taurus.ImLog
import taurus.ServiceLocator2
import java.io.IOException

class TaurusSecretServiceImpl: TaurusSecretService {
    private val TAG = "TaurusSecretServiceImpl"

    init {
        ServiceLocator2.register(
                TaurusSecretService::class.java, this)
    }

    @Throws(IOException::class)
    override fun encrypt(params: CryptoRequest): EncryptResponse {
        return getSecretHandler(params.method).send(params)
    }

    override fun decrypt(params: EncryptContext): DecryptResult {
        return getSecretHandler(params.meta.method).decrypt2(params)
    }

    /**
     * The match is exact and case-sensitive, so "h5k" falls through to the failure branch.
     */
    private fun getSecretHandler(type: String): EncryptService {
        return when (type) {
            "H5K" -> H5kSecretHandler()
            "GK" -> GkSecretHandler()
            else -> {
                ImLog.e(TAG, "not support EncryptParams : ${CryptoRequest::class.simpleName}")
                FailureSecretHandler()
            }
        }
    }

    internal class FailureSecretHandler: EncryptService {
        public override fun send(params: CryptoRequest): EncryptResponse {
            return EncryptResponse.failed()
        }

        public override fun decrypt2(params: EncryptContext): DecryptResult {
            // Failure is reported as null data with code -1.
            return DecryptResult(DecryptResult.Data(null), -1)
        }
    }
}
