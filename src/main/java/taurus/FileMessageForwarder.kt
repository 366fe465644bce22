/*
 * Forwards a custom file message into another conversation, either by resending its content as is
 * or by first getting a local plain copy and passing it to DecryptTask. decryptAndForward checks
 * the input and calls forwardV1, which reads mediaId, fileName, dentryId, spaceId and fileSize
 * from the content extension and picks one of three routes. Some unencrypted files are rebuilt and
 * sent again directly: those over the size limit, and those the conversation's policy would not
 * encrypt. Other files are downloaded from space disk when dentryId and spaceId are both set, or
 * decrypted through ForwardSender when only mediaId is set. Both of these routes end in
 * downloadFile, where DecryptResultCallback deletes the local file before it reports to the
 * caller's callback.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.SendNameAppender
import java.io.File

/**
 * 文件消息转发器，处理加密/非加密文件的转发
 */
internal class FileMessageForwarder(message: Message, conversation: Conversation) : ForwardBase(message, conversation) {

    companion object {
        /**
         * Log tag shared by the outer class and SpaceFileDownloadCallback.
         */
        private const val TAG = "FileMessageForwarder"
    }

    /**
     * Overrides ForwardBase with nullable arguments. It needs a non-null conversation and a
     * message whose content is CustomMessageContent; any other input is reported with code "1001".
     */
    override fun decryptAndForward(message: Message?, conversation: Conversation?, callback: Callback<Message>?) {
        TaurusLog2.logError(TAG, " decryptAndForward start:$callback")
        // Without a callback no result could be reported, so the method returns before doing any
        // work.
        callback ?: return
        if (message?.messageContent() != null &&
            conversation != null &&
            message.messageContent() is MessageContent.CustomMessageContent
        ) {
            forwardV1(message, conversation, callback)
        } else {
            callback.onException("1001", "OpenEncryptSpaceFileForward invalid message type")
        }
    }

    /**
     * 处理文件消息转发
     */
    private fun forwardV1(message: Message, conversation: Conversation, callback: Callback<Message>) {
        val customMessageContent = message.messageContent() as MessageContent.CustomMessageContent
        // Every field below is read from this extension map, and a missing key gives null.
        var bizData = customMessageContent.extension()
        val mediaId = bizData["mediaId"]
        val fileName = bizData["fileName"]
        val dentryId = bizData["dentryId"]
        val spaceId = bizData["spaceId"]
        val fileSize = bizData["fileSize"]
        // A missing fileSize counts as 0 bytes.
        val fileSizeLong = fileSize?.toLong() ?: 0L

        TaurusLog2.logError(TAG, " decryptAndForward forwardV1")
        // A null meta makes shouldForwardDirectly return false, so the file takes the download or
        // decrypt route.
        val encryptMeta = ImEncryptUtils.parseEncryptMeta(message)
        if (shouldForwardDirectly(encryptMeta, fileSizeLong, conversation)) {
            //本身就是非加密文件，直接重新发
            resendCustomMessage(message, conversation, callback)
        } else {
            // Space disk coordinates win over mediaId when both are present. A missing fileName
            // falls back to the message id as a string, which becomes the local file name.
            if (!dentryId.isNullOrEmpty() && !spaceId.isNullOrEmpty()) {
                downloadFromSpaceDisk(conversation, fileName ?: "${message.messageId()}", spaceId, dentryId, callback)
            } else if (!mediaId.isNullOrEmpty()) {
                decryptCustomFile(conversation, message, mediaId, fileName ?: "", callback)
            } else {
                // Neither source is usable, so code "0" is reported together with the whole
                // extension map as JSON.
                callback.onException("0", "error format data: " + JSON.toJSONString(bizData))
            }
        }
    }

    /**
     * 判断是否应该直接转发（不下载解密）
     */
    private fun shouldForwardDirectly(encryptMeta: EncryptMeta?, fileSize: Long, conversation: Conversation): Boolean {
        // Example: a meta with encrypted=false and a fileSize above the unencrypted size limit gives
        // true. At or below the limit, the result is true only when the policy says this
        // conversation should not be encrypted. A null meta or an encrypted one always gives
        // false.
        if (encryptMeta == null || encryptMeta.encrypted) {
            return false
        }
        return if (fileSize > FileSizeUtils.getMaxEncryptSize()) {
            true
        } else !EncryptionPolicy.getInstance().shouldEncrypt(conversation, true)

        //本身就是非加密文件，如果大文件直接重新发
    }

    /**
     * 重新发送自定义消息
     */
    private fun resendCustomMessage(message: Message, conversation: Conversation, callback: Callback<Message>) {
        // The subtype depends only on whether the target is a space conversation, and the same
        // value fills both of the first two arguments.
        val subType: Int = if (ConversationUtils.isSpaceConversation(conversation)) {
            6008
        } else {
            6003
        }
        val messageBuilder = IMEngine.getIMService(MessageBuilder::class.java)
        // The rebuilt content reuses the original extension map, so mediaId, fileName and the
        // other keys travel unchanged.
        val messageContent = messageBuilder.buildCustomMessageContent(
            subType,
            subType,
            "",
            0,
            (message.messageContent() as MessageContent.CustomMessageContent).extension()
        )
        val messageTemp = messageBuilder.buildMessage(messageContent)
        // Message-level extension entries are copied before sending, and sendTo reports straight
        // to the caller's callback.
        messageTemp.extension().putAll(message.extension())
        messageTemp.sendTo(conversation, null as SendNameAppender?, callback)
    }

    /**
     * 解密自定义文件消息
     */
    private fun decryptCustomFile(conversation: Conversation, message: Message, mediaId: String, fileName: String, callback: Callback<Message>) {
        val customMessageContent = message.messageContent() as MessageContent.CustomMessageContent
        val authCode = customMessageContent.authCode
        // The meta is built from the content's authCode and the message extension, then passed as
        // both of the first two meta arguments below.
        val encryptMeta = EncryptMetaFactory.createEncryptMeta(message, authCode, message.extension())

        // On success the data is cast to a String and treated as the path of the local decrypted
        // file.
        ForwardSender.send(MediaIdUtil.resolve(mediaId, message), encryptMeta, encryptMeta, fileName, null, object : EncryptCallback<Any?> {
            override fun onSuccess(data: Any?) {
                onDecrypted(data as String?)
            }

            override fun onException(code: String, reason: String) {
                // The failure goes to the caller first and is logged afterwards.
                callback.onException(code, reason)
                Logger4.logInfo("OpenEncryptCustomFileForward", arrayOf("OpenEncryptCustomFileForward decrypt exception ", code, ", reason ", reason))
            }

            fun onDecrypted(filePath: String?) {
                downloadFile(filePath, conversation, callback)
            }
        })
    }

    /**
     * 从空间网盘下载文件
     */
    private fun downloadFromSpaceDisk(conversation: Conversation, fileName: String, spaceId: String, dentryId: String, callback: Callback<Message>) {
        // The local target file is named after fileName, and its absolute path tells the disk
        // service where to write.
        val tempFile = FileUtils2.getFile(fileName)
        val diskService = ServiceLocator2.get(DiskService2::class.java)

        // When ServiceLocator2 finds no DiskService2, nothing is called and the callback receives
        // no result.
        diskService?.downloadFile(
            DiskFileRequest.DiskFileRequestBuilder(spaceId, dentryId)
                .withBiz("im")
                .withPath(tempFile.absolutePath)
                .build(),
            SpaceFileDownloadCallback(spaceId, dentryId, callback, this, conversation)
        )
    }

    /**
     * 处理下载或解密后得到的本地文件
     */
    private fun downloadFile(filePath: String?, conversation: Conversation, callback: Callback<Message>) {
        // A null or empty path is reported as code "1001" and no task is started.
        if (TextUtils.isEmpty(filePath)) {
            callback.onException("1001", "OpenEncryptCustomFileForward decrypt file null")
            return
        }
        // The listener is set before execute so that the task's result always reaches
        // DecryptResultCallback.
        val decryptTask = DecryptTask(conversation)
        decryptTask.setListener(DecryptResultCallback(filePath!!, callback))
        decryptTask.execute(filePath)
    }

    /**
     * 空间文件下载回调
     */
    class SpaceFileDownloadCallback(
        private val spaceId: String,
        private val dentryId: String,
        private val callback: Callback<Message>,
        private val forwarder: FileMessageForwarder,
        private val conversation: Conversation
    ) : DiskService2.DownloadCallback {

        /**
         * Logs which space and dentry failed, then passes the disk service's code and message
         * through unchanged.
         */
        override fun onFailed(errorCode: String, errorMsg: String) {
            TaurusLog2.logError(TAG, "download file from space disk failed: $spaceId, $dentryId")
            callback.onException(errorCode, errorMsg)
        }

        /**
         * Reuses the outer forwarder's private downloadFile, so a downloaded file follows the same
         * path as a decrypted one.
         */
        override fun onDownloaded(diskFile: DiskFile, path: String) {
            forwarder.downloadFile(path, conversation, callback)
        }
    }

    /**
     * 解密结果回调
     */
    class DecryptResultCallback(private val filePath: String, private val callback: Callback<Message>) : DecryptTask.DecryptListener {

        /**
         * The result of delete is ignored; a file that cannot be removed does not affect the
         * callback.
         */
        private fun deleteFile(path: String) {
            File(path).delete()
        }

        /**
         * The local file is removed on both success and failure, always before the caller is told.
         */
        override fun onSuccess(message: Message) {
            deleteFile(filePath)
            callback.onSuccess(message)
        }

        override fun onException(message: Message, error: String, reason: String) {
            deleteFile(filePath)
            callback.onException(error, reason)
        }

        /**
         * Progress is ignored and nothing is reported to the caller.
         */
        override fun onProgress(message: Message, progress: Int) {
        }
    }
}
