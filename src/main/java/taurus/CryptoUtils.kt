/*
 * String helpers for AES encryption to Base64 text, the matching decryption, and lowercase hex SHA
 * digests of UTF-8 text. encrypt and decrypt share the same key handling and cipher setup, so
 * decrypt reverses encrypt only when it is given the same key string.
 */
package taurus

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoUtils{

    fun encrypt(key: String, content: String): String {
        // The key string's UTF-8 bytes are used as the AES key, so they must be 16, 24 or 32 bytes
        // long or cipher.init throws.
        val secretKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(ByteArray(cipher.blockSize)))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charset.forName("UTF-8"))), Base64.NO_WRAP)
    }

    fun decrypt(key: String, content: String): String {
        val secretKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ByteArray(cipher.blockSize)))
        val dataToDecrypt = content.toByteArray(Charset.forName("UTF-8"))
        // The input is Base64 text and is decoded first. A wrong key or damaged text usually makes
        // doFinal throw on bad padding.
        val decrypted = cipher.doFinal(Base64.decode(dataToDecrypt, Base64.NO_WRAP))
        return String(decrypted, Charsets.UTF_8)
    }

    fun sha1(strText: String): String {
        return hash(strText, SHA_1)
    }

    fun sha256(strText: String): String {
        return hash(strText, SHA_256)
    }

    fun sha512(strText: String): String {
        return hash(strText, SHA_512)
    }

    // 哈希数字算法
    private fun hash(strText: String, strType: String): String {
        // Empty input returns "" rather than the digest of zero bytes.
        return if (strText.isNotEmpty()) {
            val messageDigest: MessageDigest = MessageDigest.getInstance(strType)
            messageDigest.update(strText.toByteArray(Charsets.UTF_8))
            val sb = StringBuffer()
            for (b in messageDigest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 gives "ff" and
                // not "ffffffff". One-digit results such as "a" are padded to "0a".
                val s = Integer.toHexString(b.toInt() and 0xff)
                if (s.length == 1) {
                    sb.append('0')
                }
                sb.append(s)
            }
            sb.toString()
        } else {
            ""
        }
    }

    companion object {
        private const val SHA_1 = "SHA-1"
        private const val SHA_256 = "SHA-256"
        private const val SHA_512 = "SHA-512"
        private const val AES_ALGORITHM = "AES"
        private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    }
}
