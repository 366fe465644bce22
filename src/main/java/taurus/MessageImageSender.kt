/*
 * Sends an image message by running it through a fixed chain of processors (compress, resize,
 * format, upload, send) and reports the result to an UploadListener through the SendImageCallback
 * adapter. The companion object reads a tenant config flag that says whether thumbnails are on.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import kotlin.jvm.JvmStatic

class MessageImageSender {
    fun sendImage(message: Message, listener: UploadListener) {
        // Precondition: the message content must be ImageContent, because the cast is unchecked.
        val url = (message.messageContent(
        ) as MessageContent.ImageContent).url()
        // A null or blank url fails at once with code 0, and no processor runs.
        if (url.isNullOrBlank()) {
            listener.onFailed(0, "image file path is empty!")
            return
        }

        // 按顺序执行各消息处理器
        MessageProcessorChain.Builder()
            .addProcessor(ImageCompressProcessor())
            .addProcessor(ImageResizeProcessor())
            .addProcessor(ImageFormatProcessor())
            .addProcessor(ImageUploadProcessor())
            .addProcessor(ImageSendProcessor())
            .build().process(message, SendImageCallback(message, listener))
    }

    companion object{
        @JvmStatic
        fun isThumbnailOpen(): Boolean{
            val mConfigService = ServiceLocator2.getService(
                ConfigService::class.java
            )
            // A missing ConfigService also yields true, which matches the default passed to the
            // lookup.
            return mConfigService?.getBooleanConfig("tenant_config", "thumbnail_open", true) ?: true
        }
    }


    internal class SendImageCallback constructor(
        private val message: Message,
        private val listener: UploadListener
    ) : MessageCallback<Message> {

        override fun onSuccess(t: Message) {
            // The xpn info comes from the original message, while the chain's result t is reported
            // as the sent message.
            val xpnInfo = XpnInfoProvider.getXpnInfo(message)
            listener.onSuccess(t, xpnInfo, true)
        }

        override fun onFailure(errorCode: String?, errorMessage: String?) {
            // Error codes that are null or not integers (for example "E42") are sent to the
            // listener as 0.
            val errCode = if (errorCode != null) {
                errorCode.toIntOrNull()
            } else null
            listener.onFailed(errCode ?: 0, errorMessage)
        }
    }
}
