/*
 * Stores and reads per-message encryption metadata and carries it through URLs. The save methods
 * write a one-key JSON object, {"file": meta} or {"multimedia": meta}, under the message extension
 * key encryptionMetas. getEncryptMeta reads back the entry whose key matches the content type.
 * buildUrlWithEncryptMeta gathers the conversation id, message id, the open_crypto_cwk extension
 * and that metadata, and buildEncryptUrl packs them into query parameters, which
 * parseEncryptExtras later unpacks into an EncryptParams2. Nothing here keeps state, and failures
 * are logged and answered with null or the unchanged input.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate

/**
 * 加密工具类，主要用于支持消息加密
 */
object EncryptUtils {
    private const val TAG: String = "EncryptUtils" // 用于日志打印的tag

    /**
     * 从Message对象中获取加密元数据
     * @param message Message对象
     * @return 加密元数据的JSON字符串，如果没有则返回null
     */
    @JvmStatic
    fun getEncryptMeta(message: Message?): String? {
        // Only MessageDelegate instances have their extension map read here; any other message,
        // and null, return null without a log.
        if (message is MessageDelegate) {
            val encryptionMetas: String? = message.extension().get("encryptionMetas")
            if (TextUtils.isEmpty(encryptionMetas)) {
                TaurusLog2.logError(TAG, "message extension encryptionMetas is empty!")
                return null
            }

            try {
                // The key read must match the one the save methods wrote: custom content reads
                // "file", and the image, audio and video kinds read "multimedia". Any other
                // content type falls out of the when and returns null, and malformed JSON is
                // caught below.
                when (message.messageContent()) {
                    is MessageContent.CustomMessageContent -> {
                        // 对于自定义消息，提取"file"字段的加密元数据
                        return JSON.parseObject(encryptionMetas).getString("file")
                    }

                    is MessageContent.VideoContent, is MessageContent.CommonVideoContent,
                    is MessageContent.ImageContent, is MessageContent.AudioContent -> {
                        // 对于多媒体消息，提取"multimedia"字段的加密元数据
                        return JSON.parseObject(encryptionMetas).getString("multimedia")
                    }
                }
            } catch (e: Exception) {
                TaurusLog2.logErrorWithThrowable(TAG, "parse meta exception", e)
            }
        }
        return null
    }

    /**
     * 将加密元数据保存到消息的扩展信息中
     * @param encryptMeta 加密元数据对象
     * @param message Message对象
     */
    @JvmStatic
    fun saveFileEncryptMeta(encryptMeta: EncryptMeta?, message: Message?) {
        if (encryptMeta == null) {
            return
        }

        try {
            val jsonObject: JSONObject = JSONObject()
            // The put below replaces any earlier encryptionMetas value with this single-key
            // object, so an earlier multimedia entry is not kept.
            jsonObject.put("file", encryptMeta)

            if (message != null) {
                // 将加密元数据保存到消息扩展中
                message.extension()?.put("encryptionMetas", JSON.toJSONString(jsonObject))
            }
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "saveFileEncryptMetaToMessage exception", e)
        }
    }

    /**
     * 保存多媒体消息的加密元数据
     * @param encryptMeta 加密元数据对象
     * @param message Message对象
     */
    @JvmStatic
    fun saveMultimediaEncryptMeta(encryptMeta: EncryptMeta?, message: Message?) {
        if (encryptMeta == null) {
            return
        }
        try {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("multimedia", encryptMeta)

            if (message != null) {
                // 将加密元数据保存到消息扩展中
                message.extension()?.put("encryptionMetas", JSON.toJSONString(jsonObject))
            }
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "saveFileEncryptMetaToMessage exception", e)
        }
    }

    /**
     * 通用方法，用于保存不同类型消息的加密元数据
     * @param encryptMeta 加密元数据对象
     * @param message Message对象
     */
    @JvmStatic
    fun saveEncryptMeta(encryptMeta: EncryptMeta?, message: Message?) {
        if (encryptMeta == null || message == null) return

        // 根据消息类型保存加密元数据到对应字段
        val messageContent = message.messageContent() ?: return
        // Routing is by the raw content type code. The codes in the first branch go to the
        // multimedia writer and those in the second go to the file writer. Any other type stores
        // nothing.
        when (messageContent.type()) {

            2, 3, 103, 104, 202 -> {
                // 多媒体消息类型
                saveMultimediaEncryptMeta(encryptMeta, message)
            }

            6000, 6003 -> {
                // 文件消息类型
                saveFileEncryptMeta(encryptMeta, message)
            }
        }
    }

    /**
     * 构建带有加密元数据的URL
     * @param url 原始URL
     * @param message 消息对象
     * @return 带加密信息的URL
     */
    @JvmStatic
    fun buildUrlWithEncryptMeta(url: String, message: Message): String {
        // 从消息中获取必要的信息
        val conversationId = message.conversation()?.conversationId()
        val messageId = message.messageId().toString()
        // The cwk comes from the message extension open_crypto_cwk and may be null, in which case
        // the URL gets no such parameter.
        val cwk: String? = message.extension("open_crypto_cwk")
        val encryptMeta = getEncryptMeta(message)
        return buildEncryptUrl(url, conversationId, messageId, cwk, encryptMeta)
    }

    /**
     * 构建加密URL
     * @param url 原始URL
     * @param conversationId 会话ID
     * @param messageId 消息ID
     * @param cwk 加密密钥
     * @param encryptMeta 加密元数据
     * @return 带加密信息的URL
     */
    @JvmStatic
    fun buildEncryptUrl(
            url: String, conversationId: String?, messageId: String?, cwk: String?,
            encryptMeta: String?
    ): String {
        val cryptoBizEntityKey: String = "auth_bizEntity"
        val cryptoEncryptMetaKey: String = "encryptionMetas"

        // 构建加密业务实体
        val entity: JSONObject = JSONObject()
        // Null ids are left out of the entity, so with both ids null it serializes as {}.
        if (conversationId != null) {
            entity.put("cid", conversationId)
        }
        if (messageId != null) {
            entity.put("mid", messageId)
        }

        // 处理URL构建逻辑
        val uriBuilder: StringBuilder = StringBuilder()
        val uri: Uri?

        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "getEncryptExtrasFromUrl:", e)
            return url
        }

        if (uri != null && uri.isHierarchical) {
            // The base is rebuilt from scheme, authority and path only, and the original query
            // parameters are copied back in the loop below.
            uriBuilder.append(uri.scheme).append("://").append(uri.encodedAuthority).append(uri.path)
            val newUrl: String = uriBuilder.toString()
            val newUri: Uri.Builder = Uri.parse(newUrl).buildUpon()

            // 保留原有参数
            val keys: HashSet<String?> = HashSet(uri.queryParameterNames)
            keys.remove(cryptoBizEntityKey)  // 避免重复
            if (cwk != null) keys.remove("open_crypto_cwk")
            if (encryptMeta != null) keys.remove(cryptoEncryptMetaKey)

            for (key in keys) {
                newUri.appendQueryParameter(key, uri.getQueryParameter(key))
            }

            // 添加加密信息
            newUri.appendQueryParameter(cryptoBizEntityKey, entity.toJSONString())
            // The cwk and the metadata are added only when non-null; an empty string is still
            // appended, as an empty value.
            if (cwk != null) {
                newUri.appendQueryParameter("open_crypto_cwk", cwk)
            }
            if (encryptMeta != null) {
                newUri.appendQueryParameter(cryptoEncryptMetaKey, encryptMeta)
            }

            return newUri.toString()
        } else {
            // Opaque URIs such as mailto: have no query part, so the input is returned unchanged.
            TaurusLog2.logError(TAG, "uri is not hierarchical")
            return url
        }
    }

    /**
     * 从URL中解析加密参数
     * @param url 带加密信息的URL
     * @return 解析出的加密参数对象，解析失败返回null
     */
    @JvmStatic
    fun parseEncryptExtras(url: String?): EncryptParams2? {
        if (url == null) {
            return null
        }

        val uriObject: Uri?

        try {
            uriObject = Uri.parse(url)
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "getEncryptExtrasFromUrl:", e)
            return null
        }

        if (uriObject != null && uriObject.isHierarchical) {
            // 提取业务实体信息
            val extraStr: String? = uriObject.getQueryParameter("auth_bizEntity")
            var extra: JSONObject

            try {
                // A missing or malformed auth_bizEntity leaves an empty object, so cid becomes ""
                // and mid stays null instead of failing the whole parse.
                extra = JSON.parseObject(extraStr) ?: JSONObject()
            } catch (e: Exception) {
                extra = JSONObject()
            }

            // 解析各个参数
            var cid: String? = extra.getString("cid")
            if (cid == null) cid = ""

            var mid: String? = extra.getString("mid")
            // mid falls back to the msgId key when mid is absent or empty. If both are missing the
            // returned mid is null, unlike cid, cwk and encryptMeta, which default to empty
            // strings.
            if (mid == null || mid.isEmpty()) {
                mid = extra.getString("msgId")
            }

            var cwk: String? = uriObject.getQueryParameter("open_crypto_cwk")
            if (cwk == null) cwk = ""

            var encryptMeta: String? = uriObject.getQueryParameter("encryptionMetas")
            if (encryptMeta == null) encryptMeta = ""

            // 构建返回对象
            return EncryptParams2(cid, mid, cwk, encryptMeta)
        } else {
            TaurusLog2.logError(TAG, "uri is not hierarchical")
            return null
        }
    }

    /**
     * 加密参数数据类
     */
    class EncryptParams2(var cid: String?, var mid: String?, var cwk: String?, var encryptMeta: String?)
}
