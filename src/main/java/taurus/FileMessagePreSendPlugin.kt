/*
 * Checks a file message's size before it is sent. If the size is under the limit, the message goes
 * on to a SpaceFileMessagePreSendPlugin; otherwise the listener gets a failure carrying the limit.
 * The size comes from the message's custom extension, or from a local file as a fallback. The
 * limit comes from the tenant configuration each time it is checked. The check runs first and
 * refreshes maxSizeMb along the way, so the failure text always shows the limit that was just
 * applied.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import java.io.File

/**
 * 互通会话文件消息发送前检查插件
 * 
 * 负责在发送文件消息前检查文件大小，未超限时交由后续插件处理
 */
class FileMessagePreSendPlugin : MessagePreSendPlugin {
    
    /**
     * Holds the last limit parsed from config, in megabytes; it keeps its previous value when the
     * config service is absent or the value fails to parse.
     */
    private var maxSizeMb: Long = DEFAULT_MAX_SIZE_MB
    private val fileSender = SpaceFileMessagePreSendPlugin()

    override fun onPreSend(message: Message, listener: UploadListener) {
        if (isWithinSizeLimit(message)) {
            fileSender.onPreSend(message, listener)
        } else {
            // The limit in megabytes doubles as the failure code; for example, a 20 MB limit gives
            // code 20 and a size formatted from 20971520 bytes.
            listener.onError(
                maxSizeMb.toInt(),
                AppContext2.getApplication().getString(
                    R.string.interaction_file_msg_size_exceed_limit,
                    FileUtil5.formatSize(maxSizeMb * 1024 * 1024)
                )
            )
        }
    }

    /**
     * 检查文件大小是否在限制范围内
     */
    private fun isWithinSizeLimit(message: Message): Boolean {
        // The cast sits before the try, so only the size lookup and parsing fall back to allowing
        // the send.
        val customContent = message.messageContent() as MessageContent.CustomMessageContent
        
        return try {
            // 尝试获取文件大小
            var size = customContent.extension()["f_size"] ?: 
                       customContent.extension()["fileSize"] ?: "0"
            
            // A non-numeric size throws here, and the catch below then lets the message through.
            var fileSize = size.toLong()
            
            // 如果没有大小信息但有mediaId或dentryId，检查本地文件
            if (fileSize == 0L) {
                val mediaId = customContent.extension()["mediaId"] ?:
                             customContent.extension()["f_mediaId"] ?:
                             customContent.extension()["dentryId"]
                
                if (!mediaId.isNullOrEmpty()) {
                    // The id is treated as a local file path; if no such file exists, the size
                    // stays 0 and the message passes the check.
                    val file = File(mediaId)
                    if (file.exists()) {
                        fileSize = file.length()
                    }
                }
            }
            
            // The comparison is strict, so a file of exactly the limit is rejected; with a 50 MB
            // limit, 52428800 bytes fails.
            fileSize < getMaxSizeBytes()
            
        } catch (e: Exception) {
            TaurusLog2.logError(TAG, "checkCoConversationFileMsgSize:${e.localizedMessage}")
            true // 出错时允许发送
        }
    }

    /**
     * 获取最大文件发送大小（字节）
     */
    private fun getMaxSizeBytes(): Long {
        // Re-reads the config on every call; for example, "20" becomes 20 * 1024 * 1024 = 20971520
        // bytes.
        val service = ServiceLocator2.getService(ConfigService::class.java)
        
        if (service != null) {
            val defaultValue = "50"
            val value = service.getStringForKey(
                "tenant_config",
                MAX_SIZE_CONFIG_KEY,
                defaultValue
            )
            
            TaurusLog2.logDebug(TAG, "value:$value")
            
            try {
                maxSizeMb = value.toLong()
            } catch (e: Exception) {
                TaurusLog2.logError(TAG, "获取配置的最大文件发送限制错误${e.message}")
            }
        }
        
        return maxSizeMb * 1024 * 1024
    }

    companion object {
        const val MAX_SIZE_CONFIG_KEY = "maxInterconnectionFileMsgSendSize"
        const val DEFAULT_MAX_SIZE_MB = 50L
        const val TAG = "CoConvFileMessagePreSendPlugin"
    }
}
