/*
 * Sends an image file as an IM message into a conversation and reports true on success. After
 * checking the cid and the file, it builds an image message from the file's size and EXIF
 * orientation. It then finds the conversation in the ConversationService memory cache, or fetches
 * it asynchronously. ImageSendCallback takes the conversation and sends the message, and
 * MessageSendCallback turns the send result into the API reply. A failure at either stage is
 * passed on with its code and reason, and the single instance comes from InstanceHolder.
 */
package taurus

import androidx.exifinterface.media.ExifInterface
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.taurus.im.base.IMOpenService
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.SendNameAppender
import java.io.File

class ImageMessageSender private constructor() : IMOpenService.ImageSender {
    companion object {
        val instance: ImageMessageSender = InstanceHolder.instance
    }

    override fun sendImage(
        cid: String?,
        imagePath: String?,
        apiCallback: ApiCallback<Boolean?>?
    ) {
        // A null or empty cid or path fails with an empty error code before any file or IM call is
        // made.
        if (cid.isNullOrEmpty() || imagePath.isNullOrEmpty()) {
            apiCallback?.onException("", "invalid cid or image path")
            return
        }

        val imageFile = File(imagePath)
        // An empty file is rejected the same way as a missing one.
        if (!imageFile.exists() || imageFile.length() <= 0L) {
            apiCallback?.onException("", "invalid image path")
            return
        }

        // The cid goes through SecurityDataCrypto.decrypt, and only the result is used for the
        // conversation lookup.
        val normalizedCid = SecurityDataCrypto.decrypt(cid)
        // The message is built before the conversation is known. ImageSendCallback holds it and
        // sends it once the conversation arrives.
        val message = IMEngine.getIMService(MessageBuilder::class.java)
            .buildImageMessage(
                imageFile.absolutePath,
                imageFile.name,
                imageFile.length(),
                0,
                readOrientation(imageFile),
                null,
                imageFile.absolutePath
            )

        fetchConversation(normalizedCid, ImageSendCallback(message, apiCallback))
    }

    private fun fetchConversation(
        cid: String,
        callback: Callback<Conversation>
    ) {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        val cached = conversationService?.getConversationFromMemory(cid)
        if (cached != null) {
            callback.onSuccess(cached)
        } else {
            IMEngine.getIMService(ConversationService::class.java)
                .getConversation(ConversationResultCallback(callback), cid)
        }
    }

    /**
     * Any failure while reading EXIF from the file falls back to normal orientation instead of
     * failing the send.
     */
    private fun readOrientation(imageFile: File): Int {
        return try {
            val exifInterface = ExifInterface(imageFile.absolutePath)
            exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (_: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    /**
     * Passes the fetched conversation or the error straight through and drops progress, so a cache
     * hit and a fetch both end in the same callback.
     */
    private class ConversationResultCallback(
        private val callback: Callback<Conversation>
    ) : Callback<Conversation> {
        override fun onProgress(conversation: Conversation, progress: Int) {}
        override fun onSuccess(conversation: Conversation) {
            callback.onSuccess(conversation)
        }

        override fun onException(code: String?, reason: String?) {
            callback.onException(code, reason)
        }
    }

    private class ImageSendCallback(
        private val message: Message,
        private val apiCallback: ApiCallback<Boolean?>?
    ) : Callback<Conversation> {

        override fun onProgress(conversation: Conversation, progress: Int) {}

        override fun onSuccess(conversation: Conversation) {
            message.sendTo(conversation, null as? SendNameAppender, MessageSendCallback(apiCallback))
        }

        override fun onException(code: String?, reason: String?) {
            apiCallback?.onException(code, reason)
        }

        private class MessageSendCallback(
            private val apiCallback: ApiCallback<Boolean?>?
        ) : Callback<Message> {

            override fun onProgress(message: Message, progress: Int) {}

            override fun onSuccess(message: Message) {
                apiCallback?.onSuccess(true)
            }

            override fun onException(code: String?, reason: String?) {
                apiCallback?.onException(code, reason)
            }
        }
    }

    private object InstanceHolder {
        val instance: ImageMessageSender = ImageMessageSender()
    }
}
