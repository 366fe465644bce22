/*
 * Encrypts and decrypts chat text with the H5K method. Plain text goes through DecryptManager, the
 * returned encrypt metadata is stored as JSON in an envelope header next to the cid, and the
 * envelope is Base64 encoded. Decryption parses that header back into EncryptMeta and decrypts the
 * bytes that follow it. The other helpers look up registered services for URL ciphers and chat
 * decryption.
 */
package taurus

import android.util.Base64
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import kotlin.text.Charsets.UTF_8

object DingEncryptHelper {
    private const val TAG = "DingEncryptHelper"
    const val APP_ID = "dingdisk"
    const val ENCRYPT_META_KEY = "encryptMeta"

    @JvmStatic
    fun getCipherByUrl(url: String): MessageEncryptExtra? =
            ServiceLocator2.getService(MessageCipher::class.java)?.parseMessageCrypt(url)

    /**
     * Exceptions are logged and rethrown, so callers see the failure; the header JSON has a single
     * encryptMeta entry.
     */
    @JvmStatic
    fun encryptText(cid: String?, content: String): String {
        val encryptText: String
        try {
            val cryptoRequest = CryptoRequest.createH5k(APP_ID)
            cryptoRequest.setSource(ByteSource(content.toByteArray(UTF_8)))
            val cryptoResponse = DecryptManager.getInstance().send(cryptoRequest)
            val jsonObject = JSONObject()
            jsonObject[ENCRYPT_META_KEY] = cryptoResponse.encryptMeta
            val envelope: ByteArray = DingEncryptHeaderUtil.buildEnvelope(cid, jsonObject.toJSONString(), cryptoResponse.encryptedBytes)

            encryptText = Base64.encodeToString(envelope, Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            TaurusLogger3.error(TAG, "IMSecretHelper:func encryptText fail:" + e.message)
            throw e
        }
        return encryptText
    }

    /**
     * Returns null for a missing header, metadata that is not encrypted or not H5K, a nonzero
     * result code, or any exception, which is logged and not thrown.
     */
    @JvmStatic
    fun decryptText(encrypt: String?): String? {
        try {
            val decode = Base64.decode(encrypt, Base64.NO_WRAP)
            val parse: DingEncryptHeaderUtil.Header =
                    DingEncryptHeaderUtil.Header.parse(decode) ?: return null
            // The body is everything after the header: for a 120-byte decode with a 40-byte
            // header, 80 bytes are copied starting at offset 40.
            val srcEnc = ByteArray(decode.size - parse.length())
            System.arraycopy(decode, parse.length(), srcEnc, 0, srcEnc.size)
            val header = parse.ext
            val parseObject = JSONObject.parseObject(header)
            // This is the same key that encryptText writes as ENCRYPT_META_KEY.
            val encryptMetaJson = parseObject.getJSONObject("encryptMeta")
            val encryptMeta = JSON.parseObject(encryptMetaJson.toJSONString(), EncryptMeta::class.java)
            if (encryptMeta == null || !encryptMeta.encrypted || !encryptMeta.isH5KMethod()) {
                return null
            }
            val context = EncryptContext.create(ByteSource(srcEnc), encryptMeta)
            val result = DecryptManager.getInstance().decrypt2(context)
            if (result.code == 0) {
                val decryptResult = result.result
                return String(decryptResult.data, UTF_8)
            }
        } catch (e: java.lang.Exception) {
            TaurusLogger3.error(TAG, "func decryptText fail:" + e.message)
        }
        return null
    }

    @JvmStatic
    fun decryptChat(cid: String?, encCodeTxt: ByteArray?): ByteArray? {
        // Stays null when no CryptoService is registered or when the call throws.
        var plainCodeTxt: ByteArray? = null
        try {
            plainCodeTxt =
                    ServiceLocator2.getService(CryptoService::class.java)?.decryptChat(cid, encCodeTxt)
        } catch (e: java.lang.Exception) {
            TaurusLogger3.logError(TAG, "1. decryptChat:$plainCodeTxt", e)
        }
        return plainCodeTxt
    }

    @JvmStatic
    val encryptSdk: EncryptSdk
        get() = OpenEncryptModule.getInstance().encryptSdk
}
