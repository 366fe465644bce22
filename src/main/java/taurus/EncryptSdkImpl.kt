/*
 * Implements EncryptSdk by handing text and file encryption and decryption to the CryptoService
 * looked up once at construction, and picks a path from the runtime type of EncryptParams: V2
 * carries a cwk, V3 carries an EncryptMeta, and anything else uses the header-based path. Text
 * encryption turns the string into UTF-8 bytes, passes them to the service, optionally wraps them
 * with an EncryptHeader and ends with NO_WRAP Base64; decryption reverses these steps. File
 * decryption tries, in order, V2 params, a meta in the params, a cwk in the params, and then a
 * looked-up message's meta or cwk, falling back to the header-based V1 file path. The synchronous
 * wrappers block on a CountDownLatch until the asynchronous callback fires, and several interface
 * methods are stubs that only log the caller's stack.
 */
package taurus

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.android.encrypt.sdk.EncryptParams
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum
import com.alibaba.android.encrypt.sdk.EncryptSdkException
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV2
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV3
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class EncryptSdkImpl : EncryptSdk {
    companion object {
        private const val TAG = "EncryptSdkImpl"
        /**
         * getEncryptId returns this constant as a decimal string for qualifying conversations and
         * an empty string otherwise.
         */
        private const val ENCRYPT_ID = 27845878L
    }

    /**
     * Assigned once in init and never reassigned, so each public path checks it for null and logs
     * or reports an error instead of dereferencing it.
     */
    private val dingsecretService: CryptoService?

    init {
        dingsecretService = ServiceLocator2.get(CryptoService::class.java)
    }

    override fun getCid(encryptParams: EncryptParams?): String? {
        return encryptParams?.cid
    }

    /**
     * With the feature off the result is always "". With it on, the conversation is looked up by
     * cid. A missing conversation reaches the null branch of isEncryptConversation, which re-reads
     * the same feature flag, so the id is still returned.
     */
    override fun getEncryptId(encryptParams: EncryptParams) = if (OpenEncryptModule.getInstance().isFeatureOpen) {
        if (isEncryptConversation(IMEngine.getIMService(ConversationService::class.java).getConversationFromMemory(encryptParams.cid))) ENCRYPT_ID.toString() else ""
    } else ""

    /**
     * A known conversation qualifies only if it is not a secret chat, is not blocked and has a tag
     * other than 12. A null conversation qualifies exactly when the feature is open.
     */
    private fun isEncryptConversation(conversation: Conversation?): Boolean {
        return if (conversation != null) {
            !ConversationUtils.isSecretChat(conversation) && !ConversationChecker.isBlocked(conversation) && conversation.tag() != 12L
        } else {
            OpenEncryptModule.getInstance().isFeatureOpen
        }
    }

    /**
     * V2 params return only the Base64 of the service result's data, with no EncryptHeader
     * prepended here. Every other params type goes through encryptTextV1, which wraps the
     * ciphertext with the cid header before encoding.
     */
    override fun encryptText(encryptParams: EncryptParams, strToEncrypt: String): String? {
        return if (encryptParams is EncryptParamsV2) {
            val result = encryptTextV2(encryptParams, strToEncrypt)
            if (result != null) Base64.encodeToString(result.data, Base64.NO_WRAP) else null
        } else {
            encryptTextV1(encryptParams, strToEncrypt)
        }
    }

    /**
     * Requires a non-empty string, non-null params and a non-empty cid, and each failure logs and
     * returns null. For example, "hi" becomes 2 UTF-8 bytes, the service encrypts them for the
     * cid, EncryptHeader.wrap prepends the cid header, and the combined bytes are Base64-encoded
     * without line breaks.
     */
    fun encryptTextV1(encryptParams: EncryptParams?, strToEncrypt: String): String? {
        if (!ConversationIdUtil.isEmpty(strToEncrypt) && encryptParams != null) {
            if (ConversationIdUtil.isEmpty(encryptParams.cid)) {
                TaurusLog2.logError(TAG, "cid is null")
                return null
            }
            val service = dingsecretService ?: run {
                TaurusLog2.logError(TAG, "dingsecretService is null")
                return null
            }
            val cid = encryptParams.cid
            val bytes = strToEncrypt.toByteArray(charset("UTF-8"))
            val data: ByteArray = service.encryptBytes(cid, bytes) ?: run {
                TaurusLog2.logError(TAG, "encryptText error cid = " + encryptParams.cid)
                return null
            }
            // A failed wrap returns null without logging, unlike the earlier failure branches.
            val newByteArr = EncryptHeader.wrap(encryptParams.cid, data) ?: return null
            return Base64.encodeToString(newByteArr, Base64.NO_WRAP)
        }
        TaurusLog2.logError(TAG, "strToEncrypt or encryptParams is null")
        return null
    }

    /**
     * Same preconditions as encryptTextV1, but it returns the service's EncryptResult itself so
     * callers can read both data and header. The result counts as failed unless both fields are
     * non-null, and the service code is logged in that case.
     */
    fun encryptTextV2(encryptParams: EncryptParams?, strToEncrypt: String): EncryptResult? {
        if (!ConversationIdUtil.isEmpty(strToEncrypt) && encryptParams != null) {
            if (ConversationIdUtil.isEmpty(encryptParams.cid)) {
                TaurusLog2.logError(TAG, "cid is null")
                return null
            }
            val service = dingsecretService ?: run {
                TaurusLog2.logError(TAG, "dingsecretService is null")
                return null
            }
            val cid = encryptParams.cid
            val bytes = strToEncrypt.toByteArray(charset("UTF-8"))
            val result = service.encryptResult(cid, bytes)
            return if (result?.data == null || result.header == null) {
                TaurusLog2.logError(TAG, "encryptText error, cid = " + encryptParams.cid + ", code = " + result?.code)
                null
            } else {
                Base64.encodeToString(result.data, Base64.NO_WRAP)
                result
            }
        }
        TaurusLog2.logError(TAG, "strToEncrypt or encryptParams is null")
        return null
    }

    /**
     * Always returns null after logging the caller's stack, so callers get no encryption from this
     * entry point.
     */
    @Deprecated("")
    override fun encryptBytes(encryptParams: EncryptParams?, bytes: ByteArray?): ByteArray? {
        TaurusLog2.logError(TAG, "invalid function call: " + Log.getStackTraceString(Throwable()))
        return null
    }

    /**
     * Reports true only when the blocking encryptFileWithService produced a non-null
     * EncryptResult, meaning onSuccess ran before the wait ended.
     */
    override fun encryptFile(encryptParams: EncryptParams?, srcPath: String, destPath: String): Boolean {
        return encryptFileWithService(encryptParams, srcPath, destPath) != null
    }

    /**
     * Validates both paths and the cid, rejects a destination that is an existing directory, then
     * starts the service's asynchronous file encryption and blocks the calling thread for at most
     * 10 seconds. Only onSuccess assigns ret, so onError, a timeout or a missing source file all
     * return null.
     */
    fun encryptFileWithService(encryptParams: EncryptParams?, srcPath: String, destPath: String): EncryptResult? {
        if (ConversationIdUtil.isEmpty(srcPath)) {
            TaurusLog2.logError(TAG, "srcPath is null")
            return null
        }
        if (ConversationIdUtil.isEmpty(destPath)) {
            TaurusLog2.logError(TAG, "destPath is null")
            return null
        }
        if (encryptParams == null || ConversationIdUtil.isEmpty(encryptParams.cid)) {
            TaurusLog2.logError(TAG, "cid is null")
            return null
        }
        val service = dingsecretService ?: run {
            TaurusLog2.logError(TAG, "dingsecretService is null")
            return null
        }
        Log.d(TAG, "srcPath = $srcPath, destPath = $destPath")
        val file = File(srcPath)
        val df = File(destPath)
        if (df.isDirectory) {
            TaurusLog2.logError(TAG, "destPath is not file")
            return null
        }
        var ret: EncryptResult? = null
        // One count: whichever callback runs first releases the waiting thread.
        val latch = CountDownLatch(1)
        if (file.exists() && file.isFile) {
            service.encryptFile(0, encryptParams.mCid, srcPath, destPath, object : ResultCallback<EncryptResult?> {
                override fun onError(errorInfo: ErrorInfo) {
                    latch.countDown()
                }

                override fun onSuccess(encryptResult: EncryptResult?) {
                    ret = encryptResult
                    latch.countDown()
                }
            })
            // The boolean from await is ignored, so after a timeout the method returns whatever
            // ret holds at that moment.
            latch.await(10, TimeUnit.SECONDS)
        } else {
            TaurusLog2.logError(TAG, "src file not exist")
        }
        return ret
    }

    /**
     * Checks run in order: empty input returns null, a missing service returns null, and V2 params
     * use the cwk path. Otherwise the input is Base64-decoded, its header parsed, the header bytes
     * stripped, and the body decrypted with the cid taken from the header rather than from the
     * params.
     */
    override fun decryptText(encryptParams: EncryptParams, strToEncrypt: String): String? {
        if (ConversationIdUtil.isEmpty(strToEncrypt)) {
            return null
        }
        if (dingsecretService == null) {
            TaurusLog2.logError(TAG, "dingsecretService is null")
            return null
        }
        if (encryptParams is EncryptParamsV2) {
            return decryptTextV2(encryptParams, strToEncrypt)
        }
        val decoded: ByteArray = try {
            Base64.decode(strToEncrypt, Base64.NO_WRAP)
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "decryptText--Base64.decode failed:", e)
            // Input that is not valid Base64 is returned unchanged, so plain text passes straight
            // through.
            return strToEncrypt
        }
        var encryptHeader: EncryptHeader.Parsed? = null
        try {
            encryptHeader = EncryptHeader.Parsed.parse(decoded)
        } catch (e: Exception) {
            // 未加密的数据解析头部时可能抛出异常
            ImLog.error("TaurusIm", "parse header error, maybe not encrypt data", e)
            // An EncryptSdkException from the parser propagates as is. Any other parse exception
            // leaves the header null, which is reported just below as DECRYPT_FORMAT_INVALID.
            if (e is EncryptSdkException) {
                throw e
            }
        }
        if (encryptHeader == null) {
            TaurusLog2.logError(TAG, "encryptHeader is null:$strToEncrypt")
            throw EncryptSdkException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.code.toString(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg)
        }
        val cid = encryptHeader.cid
        // The body is everything after the header. For example, 40 decoded bytes with a 24-byte
        // header give a 16-byte body copied from offset 24.
        val encryptBodyBytes = ByteArray(decoded.size - encryptHeader.headerLength())
        System.arraycopy(decoded, encryptHeader.headerLength(), encryptBodyBytes, 0, encryptBodyBytes.size)
        val decryptedBytes = dingsecretService?.decryptBytes(cid, encryptBodyBytes)
        // A null service result becomes null rather than an exception.
        return if (decryptedBytes != null) {
            String(decryptedBytes, charset("UTF-8"))
        } else {
            null
        }
    }

    /**
     * Stub: always reports error code "11006" through the callback, if one is given, and never
     * encrypts.
     */
    @Deprecated("This method has not been implemented!")
    override fun encryptTextAsync(encryptParams: EncryptParams, strToEncrypt: String, encryptCallback: EncryptCallback<String?>?) {
        TaurusLog2.logError(TAG, "invalid function call: " + Log.getStackTraceString(Throwable()))
        encryptCallback?.onException("11006", "invalid function call")
    }

    /**
     * Unlike the header path, the input is not Base64-decoded. Its raw UTF-8 bytes go to
     * decryptWithCwk along with the params' cid and cwk. A null cwk or an empty cid returns null,
     * and so does a result with null data.
     */
    private fun decryptTextV2(encryptParams: EncryptParamsV2, strToEncrypt: String): String? {
        if (dingsecretService == null) {
            TaurusLog2.logError(TAG, "dingsecretService is null")
            return null
        }
        if (encryptParams.cwk == null || encryptParams.cid.isEmpty()) {
            TaurusLog2.logError(TAG, "cwk or cid is null")
            return null
        }
        val cid = encryptParams.cid
        val keyData = encryptParams.cwk
        val bytes = strToEncrypt.toByteArray(charset("UTF-8"))
        val decryptResult: EncryptResult = dingsecretService.decryptWithCwk(cid, keyData, bytes)
        return decryptResult.data?.let { String(it, charset("UTF-8")) }
    }

    @Deprecated("This method has not been implemented!")
    override fun decryptBytes(encryptParams: EncryptParams, srcBytes: ByteArray): ByteArray? {
        TaurusLog2.logError(TAG, "invalid function call: " + Log.getStackTraceString(Throwable()))
        return null
    }

    /**
     * True whenever the header parser returns non-null for the bytes. The params are not used, and
     * a parser exception is treated as not encrypted.
     */
    override fun isEncrypted(encryptParams: EncryptParams, bytes: ByteArray): Boolean {
        return try {
            EncryptHeader.Parsed.parse(bytes) != null
        } catch (e: Exception) {
            false
        }
    }

    @Deprecated("This method has not been implemented!")
    override fun encryptBytesAsync(encryptParams: EncryptParams?, bytes: ByteArray?, encryptCallback: EncryptCallback<ByteArray?>?) {
        TaurusLog2.logError(TAG, "invalid function call: " + Log.getStackTraceString(Throwable()))
        encryptCallback?.onException("11006", "invalid function call")
    }

    /**
     * 解密文件
     */
    override fun decryptFile(encryptParams: EncryptParams, srcPath: String, destPath: String): Boolean {
        // V3直接同步解密
        if (encryptParams is EncryptParamsV3) {
            // V3 decrypts synchronously. Code 0 returns true, code -3 (which decryptByMeta also
            // produces for a null meta) throws DECRYPT_FORMAT_INVALID, and any other code returns
            // false.
            val result = decryptByMeta(srcPath, destPath, encryptParams.encryptMeta)
            if (result.code == 0) {
                return true
            } else if (-3 == result.code) {
                throw EncryptSdkException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.code.toString(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg)
            }
            return false
        }
        //复用异步接口并等待结果
        val latch = CountDownLatch(1)
        var result = false
        decryptFileAsync(encryptParams, srcPath, destPath, object : EncryptCallback<Void?> {
            override fun onSuccess(data: Void?) {
                result = true
                latch.countDown()
            }

            override fun onException(errorCode: String?, message: String?) {
                TaurusLog2.logError(TAG, "decryptFile failed: $errorCode-$message")
                result = false
                latch.countDown()
            }
        })
        try {
            latch.await()
        } catch (e: Exception) {
            // If the wait is interrupted, result is returned as it stands, which is false unless
            // onSuccess already ran.
            TaurusLog2.logErrorWithThrowable(TAG, "decryptFile failed:", e)
        }
        return result
    }

    /**
     * Validation failures report "11001" in this order: empty source, empty destination, a V3
     * without cid or meta, a V2 without cid, a missing service, and a source that is not an
     * existing regular file. After validation, the first matching strategy below handles the call
     * and returns.
     */
    override fun decryptFileAsync(encryptParams: EncryptParams?, srcPath: String?, destPath: String?, callback: EncryptCallback<Void?>?) {
        if (TextUtils.isEmpty(srcPath)) {
            TaurusLog2.logError(TAG, "srcPath is null")
            callback?.onException("11001", "srcPath is null")
            return
        }
        if (TextUtils.isEmpty(destPath)) {
            TaurusLog2.logError(TAG, "destPath is null")
            callback?.onException("11001", "destPath is null")
            return
        }
        if (encryptParams is EncryptParamsV3 && (TextUtils.isEmpty(encryptParams.cid) || encryptParams.encryptMeta == null)) {
            TaurusLog2.logError(TAG, "cid or encryptData is null, " + encryptParams.cid)
            callback?.onException("11001", "cid is null")
            return
        }
        if (encryptParams is EncryptParamsV2 && TextUtils.isEmpty(encryptParams.cid)) {
            TaurusLog2.logError(TAG, "cid is null")
            callback?.onException("11001", "cid is null")
            return
        }
        if (dingsecretService == null) {
            TaurusLog2.logError(TAG, "dingsecretService is null")
            callback?.onException("11001", "dingsecretService is null")
            return
        }
        // The isEmpty check above rules out a null srcPath here.
        val file = File(srcPath!!)
        if (file.exists() && file.isFile) {
            // V2 params hand their own cid and cwk to encryptFileV2, whose callbacks reach the
            // caller on a separate task.
            if (encryptParams is EncryptParamsV2) {
                encryptFileV2(encryptParams, srcPath, destPath, callback)
                return
            }
            //优先从Params中直接解密
            val meta = parseMetaFromParams(encryptParams)
            if (meta != null) {
                val result = decryptByMeta(srcPath, destPath, meta)
                if (result?.code == 0) {
                    notifySuccess(callback)
                } else if (-3 == result?.code) {
                    callback?.onException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.codeString, EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg)
                } else {
                    callback?.onException("0", "decryptByMeta failed")
                    TaurusLog2.logError(TAG, "decryptByMeta failed: " + JSON.toJSONString(meta))
                }
                return
            }
            //cwk直接出现在Params中的，不需要获取msg
            val cwk = getCwkFromParams(encryptParams)
            if (cwk != null) {
                encryptFileV2(EncryptParamsV2(getCidFromParams(encryptParams), cwk), srcPath, destPath, callback)
                return
            }
            // Last resort: load the message named by the params. Its meta is preferred, then its
            // cwk (paired with the message's conversation id), then the V1 file header. A failed
            // lookup also falls back to V1.
            getMessageById2(encryptParams, object : EncryptCallback<Message?> {
                override fun onSuccess(data: Message?) {
                    var result: DecryptResult?
                    val meta = parseEncryptMeta(data)
                    if (meta != null) {
                        result = decryptByMeta(srcPath, destPath, meta)
                        if (result?.code == 0) {
                            notifySuccess(callback)
                        } else if (-3 == result?.code) {
                            callback?.onException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.codeString, EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg)
                        } else {
                            callback?.onException(result?.code.toString(), "")
                        }
                    } else if (data != null && hasCwk(data)) {
                        // hasCwk has just shown this value is non-null. The elvis branch reports
                        // DECRYPT_FAIL if it ever is null and returns from onSuccess.
                        val cwk = getCwkFromMessage(data) ?: run {
                            callback?.onException(EncryptSdkErrorEnum.DECRYPT_FAIL.codeString, "cwk is empty")
                            return
                        }
                        encryptFileV2(EncryptParamsV2(data.conversation()?.conversationId(), cwk), srcPath, destPath, callback)
                    } else {
                        decryptFileV1(srcPath, destPath!!, callback)
                    }
                }

                override fun onException(errorCode: String?, message: String?) {
                    decryptFileV1(srcPath, destPath!!, callback)
                }
            })
        } else {
            callback?.onException("11001", "src file not exist")
        }
    }

    private fun notifySuccess(callback: EncryptCallback<Void?>?) {
        callback?.onSuccess(null)
    }

    /**
     * Always returns a DecryptResult: -3 when the meta is null, -1 when DecryptManager throws,
     * and otherwise the manager's own result, whose non-zero codes are logged.
     */
    private fun decryptByMeta(src: String, dst: String?, encryptMeta: EncryptMeta?): DecryptResult {
        if (encryptMeta == null) {
            return DecryptResult(null, -3)
        }
        return try {
            DecryptManager.get().decrypt(EncryptContext.create(FilePairSource(src, dst.orEmpty()), encryptMeta)).also {
                if (it?.code != 0) {
                    TaurusLog2.logError(TAG, "decryptByMeta error = " + it?.code.toString())
                }
            }
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "decryptByMeta exception", e)
            DecryptResult(null, -1)
        }

    }

    /**
     * Sends the cid, cwk and paths to encryptFileWithCwk and re-dispatches both outcomes on a new
     * ActivityUtils task, so the caller's callback never runs on the service's callback thread. A
     * null cwk or an empty cid reports "11001" immediately.
     */
    private fun encryptFileV2(encryptParamsV2: EncryptParamsV2, srcPath: String, destPath: String?, callback: EncryptCallback<Void?>?) {
        val cwk = encryptParamsV2.cwk
        val cid = encryptParamsV2.cid
        if (cwk != null && cid.isNotEmpty()) {
            dingsecretService?.encryptFileWithCwk(0, encryptParamsV2.cid, encryptParamsV2.cwk, srcPath, destPath, object : ResultCallback<EncryptResult?> {
                override fun onSuccess(encryptResult: EncryptResult?) {
                    ActivityUtils.newTask("decryptFileV2-onSuccess").start { notifySuccess(callback) }
                }

                override fun onError(errorInfo: ErrorInfo) {
                    ActivityUtils.newTask("decryptFileV2-onError").start { callback?.onException(errorInfo.code, errorInfo.message) }
                }
            })
        } else {
            callback?.onException("11001", "cwk or cid is empty!")
        }
    }

    /**
     * Reads the EncryptHeader from the start of the source file, and any exception is printed and
     * treated as no header. The header length tells the service where the ciphertext begins, and
     * the header's cid selects the key.
     */
    private fun decryptFileV1(srcPath: String, destPath: String, callback: EncryptCallback<Void?>?) {
        var parsedHeader: EncryptHeader.Parsed? = null
        try {
            parsedHeader = EncryptHeader.parseFile(File(srcPath))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (parsedHeader == null) {
            // A file without a parsable header is reported as DECRYPT_FORMAT_INVALID and the
            // service is not called.
            callback?.onException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.codeString, EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg)
            return
        }
        dingsecretService?.decryptFileV1(parsedHeader.headerLength(), parsedHeader.cid, srcPath, destPath, object : ResultCallback10<Any?> {
            override fun onSuccess(code: Int, data: Any?) {
                notifySuccess(callback)
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onException(code.toString(), reason)
            }
        })
    }

    /**
     * Reads the "cid" and "msgId" extensions. A msgId that is not a number, a missing msgId (0) or
     * an empty cid is reported to the callback as "-1" without a lookup. The result of the lookup
     * is delivered on a new ActivityUtils task.
     */
    private fun getMessageById2(encryptParams: EncryptParams?, callback: EncryptCallback<Message?>) {
        if (encryptParams == null) {
            callback.onException("-1", "encryptParams is null")
            return
        }
        var cId = ""
        var mId: Long = 0
        try {
            cId = encryptParams.extension("cid")
            mId = encryptParams.extension("msgId")?.toLong() ?: 0L
            if (TextUtils.isEmpty(cId) || mId == 0L) {
                TaurusLog2.logError(TAG, "getMessageById failed, doesn't found cid or mid:$cId,$mId")
                callback.onException("-1", "check cId and msgId")
                return
            }
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "getMessageById failed:", e)
            callback.onException("-1", "get cid or msgid error:" + e.localizedMessage)
            return
        }
        val res = arrayOfNulls<Message>(1)
        IMInterface.getInterfaceImpl().getMessageById(cId, mId, object : DataCallback<Message> {
            override fun onDataReceived(data: Message?) {
                res[0] = data
                ActivityUtils.newTask("getMessageById-onDataReceived").start { callback.onSuccess(data) }
            }

            override fun onException(code: String, reason: String) {
                TaurusLog2.logError(TAG, "getMessageById failed:$code, $reason")
                ActivityUtils.newTask("getMessageById-onException").start { callback.onException(code, reason) }
            }

            override fun onProgress(data: Any?, progress: Int) {}
        })
    }

    /**
     * Returns "" when the params or their "cid" extension are null.
     */
    private fun getCidFromParams(encryptParams: EncryptParams?): String {
        return encryptParams?.extension("cid") ?: ""
    }

    /**
     * Reads the message's "open_crypto_cwk" extension. A missing or blank value returns null;
     * otherwise the value is NO_WRAP Base64-decoded to the raw cwk bytes.
     */
    private fun getCwkFromMessage(message: Message): ByteArray? {
        val cwk = message.extension("open_crypto_cwk") ?: return null
        return if (cwk.isBlank()) {
            null
        } else {
            Base64.decode(cwk, Base64.NO_WRAP)
        }
    }

    /**
     * Same rule as getCwkFromMessage, applied to the params' own extension.
     */
    private fun getCwkFromParams(encryptParams: EncryptParams?): ByteArray? {
        val cwk = encryptParams?.extension("open_crypto_cwk") ?: return null
        return if (cwk.isBlank()) {
            null
        } else {
            Base64.decode(cwk, Base64.NO_WRAP)
        }
    }

    /**
     * A missing or blank "encryptionMetas" extension returns null, and so does a fastjson parse
     * failure, which is swallowed without logging.
     */
    private fun parseMetaFromParams(encryptParams: EncryptParams?): EncryptMeta? {
        val extension = encryptParams?.extension("encryptionMetas") ?: return null
        if (extension.isBlank())
            return null
        return try {
            JSON.parseObject(extension, EncryptMeta::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun hasCwk(message: Message): Boolean {
        return getCwkFromMessage(message) != null
    }

    /**
     * Takes the meta string from EncryptUtils. A null or empty string is logged and returns null,
     * and a fastjson parse error is logged and also returns null.
     */
    private fun parseEncryptMeta(data: Message?): EncryptMeta? {
        val metaString = EncryptUtils.getEncryptMeta(data)
        return if (metaString == null || TextUtils.isEmpty(metaString)) {
            TaurusLog2.logError(TAG, "no encryt meta in message")
            null
        } else {
            try {
                JSON.parseObject(metaString, EncryptMeta::class.java)
            } catch (e: Exception) {
                TaurusLog2.logErrorWithThrowable(TAG, "parse meta exception", e)
                null
            }
        }
    }

    /**
     * Fixed answer: every conversation is reported as supported, whatever id is passed.
     */
    override fun isSupported(conversationId: String?): Boolean {
        return true
    }

    /**
     * getTag, getValue and getStatus likewise ignore their arguments and return "", "" and 0.
     */
    override fun getTag(conversationId: String?): String {
        return ""
    }

    override fun getValue(conversationId: String?, conversationType: Long): String {
        return ""
    }

    override fun getStatus(conversationId: String?, conversationType: Long): Int {
        return 0
    }
}
