/*
 * Reads and writes single keys on a message's extension maps. It handles a local success flag for
 * a server-side file copy, dentryId and file names for custom messages, boolean deleted and linked
 * marks, and removal of the open_crypto key. Each method is independent and takes its answer only
 * from the message passed in.
 */
package taurus

import android.text.TextUtils
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

object ExtensionUtil {
    private val TAG: String = "ExtensionUtil"
    private const val COPY_SERVER_FILE_SUCCESS_KEY: String = "copy_server_file_success"
    private const val TRUE_VALUE: String = "1"
    private const val FILE_SIZE_LIMIT: Long = (200 * 1024 * 1024).toLong()

    fun getTag(): String {
        return TAG
    }

    // 判断服务器上自己的文件是否复制成功
    @JvmStatic
    fun isCopyServerFileSuccess(message: Message): Boolean {
        // The flag counts as set only when localExtras holds exactly "1" for
        // copy_server_file_success; a missing map or any other value reads as false.
        val extra = message.localExtras()
        val value = if (extra != null) extra[COPY_SERVER_FILE_SUCCESS_KEY] else null
        return TRUE_VALUE == value
    }

    // mark成功状态
    @JvmStatic
    fun markCopyServerFileSuccess(message: Message) {
        // This writes the "1" that isCopyServerFileSuccess tests for, and the cast requires
        // localExtras to be a HashMap of strings; a missing map leaves the message unchanged.
        val extra = message.localExtras() as HashMap<String, String>? ?: return
        extra[COPY_SERVER_FILE_SUCCESS_KEY] = TRUE_VALUE
    }

    @JvmStatic
    fun getDentryId(message: Message): String? {
        var dentryId: String? = null
        val messageContent = message.messageContent()
        if (messageContent is MessageContent.CustomMessageContent) {
            val extensionMap = messageContent.extension()
            if (extensionMap == null || extensionMap.size == 0) {
                TaurusLog2.logError(TAG, "message extension is empty!")
                return null
            }

            // Only custom content has its extension searched for dentryId, and an empty value is
            // turned into null so callers test a single case.
            dentryId = extensionMap["dentryId"]
            if (TextUtils.isEmpty(dentryId)) {
                TaurusLog2.logError(TAG, "message dentryId is empty!")
                dentryId = null
            }
        } else {
            TaurusLog2.logError(TAG, "content is not CustomMessageContent")
        }
        return dentryId
    }

    @JvmStatic
    fun getDentryIdFromExtension(message: Message): String? {
        var dentryId: String? = null
        val messageContent = message.messageContent()
        if (messageContent is MessageContent.CustomMessageContent) {
            val extensionMap = messageContent.extension()
            if (extensionMap == null || extensionMap.size == 0) {
                TaurusLog2.logError(TAG, "message extension is empty!")
                return null
            }

            dentryId = extensionMap["dentryId"]
            if (TextUtils.isEmpty(dentryId)) {
                TaurusLog2.logError(TAG, "message dentryId is empty!")
                dentryId = null
            }
        } else {
            TaurusLog2.logError(TAG, "content is not CustomMessageContent")
        }
        return dentryId
    }

    @JvmStatic
    fun getFileName(message: Message): String {
        // The message-level f_name wins. The custom content's f_name is used only when that one is
        // null or empty, and the result is "" when neither exists.
        var fname = message.extension("f_name")
        if (fname.isNullOrEmpty()) {
            val messageContent = message.messageContent()
            if (messageContent is MessageContent.CustomMessageContent) {
                fname = (messageContent).extension()?.get("f_name") // 自定义消息
            }
        }
        return fname.orEmpty()
    }

    @JvmStatic
    fun getFileNameAttr(message: Message): String {
        // This uses the same lookup order as getFileName, but on the fileName key.
        var fname = message.extension("fileName")
        if (fname.isNullOrEmpty()) {
            val messageContent = message.messageContent()
            if (messageContent is MessageContent.CustomMessageContent) {
                fname = (messageContent).extension()?.get("fileName") // 自定义消息
            }
        }
        return fname.orEmpty()
    }

    @JvmStatic
    fun isDeleted(message: Message): Boolean {
        val deleteStr = message.extension("is_delete")
        // toBoolean ignores case and accepts only "true", so "1", "yes" or a missing key all read
        // as false.
        return deleteStr?.toBoolean() ?: false
    }

    @JvmStatic
    fun isLinked(message: Message): Boolean {
        val deleteStr = message.extension("is_linked")
        return deleteStr?.toBoolean() ?: false
    }

    @JvmStatic
    fun clearOpenCrypto(message: Message?) {
        if (message == null) return
        val ext = message.extension() ?: return
        // Only the open_crypto key is removed; a null message or a missing extension map does
        // nothing.
        ext.remove("open_crypto")
    }
}
