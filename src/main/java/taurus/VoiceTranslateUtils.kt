/*
 * Gathers the helpers for voice-message transcription. It decides whether a message can be
 * transcribed or has already been, and starts the transcription. It times the transcription for
 * monitoring and notifies listeners when a message's extension changes. Encrypted audio is sent
 * first through ForwardSender, then re-uploaded by uploadAudio to get a new media id. Plain audio
 * goes to AudioToTextSender with its existing media id. Both paths end in the same server request.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl
import com.alibaba.wukong.upload.UploadParams

class VoiceTranslateUtils {
    companion object {
         const val TAG = "VoiceTranslateTextUtils"

         /**
          * A local extra that holds the start time as a millisecond string; reportTranslateTime
          * reads it and then blanks it.
          */
         private const val FIRST_TIME_KEY = "taurus_voice_translate_first_time"

        const val AUTO_TRANSLATE_OPEN_KEY = "taurus_con_voice_auto_translate_open"

         private const val SPEECH_TO_TEXT_KEY = "im_speechToText"


        /**
         * Reports the elapsed time as now minus the stored start; for example, a start of 1000
         * read at 3500 reports "2500". A missing or blank start returns without reporting.
         */
        fun reportTranslateTime(message: Message) {
            try {
                val localExtras: MutableMap<String, String>? = message.localExtras()
                val value = localExtras?.get(FIRST_TIME_KEY)
                var elapsedTime = ""

                // 计算翻译耗时
                if (localExtras != null && value != null && !TextUtils.isEmpty(value)) {
                    elapsedTime = (System.currentTimeMillis() - value.toLong()).toString()
                }

                if (TextUtils.isEmpty(elapsedTime)) {
                    return
                }

                // 上报耗时数据
                val monitorParams = HashMap<String?, String?>()
                monitorParams.put("time", elapsedTime)
                monitorParams.put("monitorType", "performance")
                TraceLogger2.logAlarm("IM", "translate_voice", monitorParams)

                TaurusLog2.logDebug("reportTranslateTime", "content： " + elapsedTime)

                // 清除缓存时间
                val extras = message.localExtras()
                // Setting the value to an empty string makes any later call return early, so each
                // start time is reported at most once.
                extras.put(FIRST_TIME_KEY, "")
                message.updateLocalExtras(extras)
            } catch (ex: Exception) {
                // A non-numeric start time or a failed update ends up here and is only logged.
                TaurusLog2.logDebug("reportTranslateTime", "reportTranslateTime error")
            }
        }

        /**
         * Returns false for a null message or content, an unsent message, or a content type
         * outside 3, 252 and 204. After that, a cached state decides: status 0 or 3 means
         * transcription can start. Without a cache, it depends on whether the message is not yet
         * recorded as translated.
         */
        fun canTranslateAudio(message: Message?, audioTranslateCache: AudioTranslateManager.TranslateState?): Boolean {
            var result: Boolean = false
            if (message != null && message.messageContent() != null) {
                // 消息已发送
                if (message.status() != Message.MessageStatus.SENT) {
                    return false
                }

                // 仅支持特定的消息类型
                val contentType = message.messageContent().type()
                if (contentType != 3
                    && contentType != 252
                    && contentType != 204
                ) {
                    return false
                }

                // 是否本地已经翻译过
                result = if (audioTranslateCache != null)
                    (audioTranslateCache.status == 0 || audioTranslateCache.status == 3)
                else
                    !AudioTranslateRecord.isTranslated(message)
            }
            return result
        }

        /**
         * Applies the same gates as canTranslateAudio but inverts the final check, so a message
         * that passes the gates gets true from exactly one of the two.
         */
        fun shouldTranslateAudio(message: Message?, audioTranslateCache: AudioTranslateManager.TranslateState?): Boolean {
            if (message == null || message.messageContent() == null) return false

            // 消息已发送
            if (message.status() != Message.MessageStatus.SENT) return false

            // 仅支持特定的消息类型
            val contentType = message.messageContent().type()
            if ((contentType != 3)
                && (contentType != 252)
                && (contentType != 204)
            ) return false

            // 是否本地已经翻译过
            return if (audioTranslateCache != null) {
                (audioTranslateCache.status != 0) && (audioTranslateCache.status != 3)
            } else {
                AudioTranslateRecord.isTranslated(message)
            }
        }

        fun postExtensionChanged(message: Message) {
            // The notification is queued on MainHandler2 rather than run in the caller's frame.
            MainHandler2.getInstance().post { notifyExtensionChanged(message) }
        }

        private fun notifyExtensionChanged(message: Message) {
            for (listener in OnAllMessageChangeListenerManager.getInstance().getListeners()) {
                // Each listener gets its own new one-element list.
                val messages = CollectionUtils.toList(message).toMutableList()
                listener.onExtensionChanged(messages)
            }
        }

        /**
         * The resource flag must be on first. The remote "app_config" value then has to equal
         * "true" exactly. If the config service is absent or reading it throws, the result stays
         * true.
         */
        fun isSpeechToTextEnabled(): Boolean {
            var enabled = ConfigResolver.getBooleanById(R.string.im_speechToText, false)
            if (!enabled) {
                return false
            }
            try {
                val configService = ServiceLocator2.getService(ConfigService::class.java)
                if (configService != null) {
                    val configValue = configService.getStringForKey("app_config", SPEECH_TO_TEXT_KEY, "true")
                    enabled = TextUtils.equals(configValue, "true")
                }
            } catch (e: Exception) {
                TaurusLog2.logError(TAG, "语音转文字配置解析失败：" + e.message)
            }
            TaurusLog2.logWarn(TAG, "语音转文字开关：$enabled")
            return enabled
        }

        fun translateAudio(message: Message, filePath: String, filename: String) {
            // filePath and filename are used only on the encrypted branch; the plain branch reuses
            // the media id already in the content.
            if (MessageEncryptHelperV2.isEncrypted(message)) {
                val audio = message.messageContent() as AudioContentImpl
                val messageEncryptMeta = EncryptMetaFactory.createEncryptMeta(
                    message,
                    audio.getAuthCode(), message.extension()
                )
                // The same encrypt meta is passed in two argument positions; the callback receives
                // a result path and hands it to uploadAudio.
                ForwardSender.send(
                    MediaIdUtil.resolveMediaPath(filePath, message), messageEncryptMeta,
                    messageEncryptMeta, filename, null,
                    TranslateRequestCallback(message)
                )
            } else {
                val sender = AudioToTextSender()
                val audio = message.messageContent() as AudioContentImpl
                val originalMediaId = audio.mContent.mediaId
                sender.sendForTranscription(message, originalMediaId)
            }
        }

        private class TranslateRequestCallback(private val message: Message) : EncryptCallback<String> {
            override fun onSuccess(result: String?) {
                // A null result ends the chain silently, so no upload and no transcription request
                // follow.
                if (result != null) {
                    uploadAudio(result, message)
                }
            }

            override fun onException(code: String, reason: String) {
                TaurusLog2.logError(TAG, "requestTranslateMessage message decrypt error:  " + reason)
            }
        }

        /**
         * The path is the file to upload; the upload result is handled by UploadCallback.
         */
        fun uploadAudio(path: String, message: Message) {
            val params = UploadParams()
            // 设置文件路径
            params.filePath = path
            // 调用上传接口
            UploadDelegator.getInstance().doUploadFile(params, UploadCallback(message))
        }

        private class UploadCallback(private val message: Message) : UploadCallback2<UploadResult2> {
            override fun onSuccess(response: UploadResult2) {
                onUploadResponse(response)
            }

            override fun onException(errorCode: Int, errorMsg: String) {
                TaurusLog2.logError(TAG, "uploadAudio :  " + errorMsg)
            }

            /**
             * Progress is ignored; only the final result or the error matters.
             */
            override fun onProgress(progress: Long, max: Long, percent: Int) {}

            fun onUploadResponse(uploadResponse: UploadResult2) {
                // The uploader hands the media id back as the result's url. Without a media id, no
                // transcription request is sent and nothing is logged.
                if (uploadResponse.url != null) {
                    // 将上传后的 mediaId 发送到服务端进行语音转文字
                    val sender = AudioToTextSender()
                    sender.sendForTranscription(message, uploadResponse.url)
                }
            }
        }

        /**
         * Returns false for tag 12, for a secret conversation, or for an interconnected
         * (cross-organisation) one, and true otherwise; for example, an ordinary non-secret
         * conversation of the user's own organisation is eligible.
         */
        fun isConversationEligible(conversation: Conversation): Boolean {
            if ((conversation.tag() == 12L)) {
                return false
            } else {
                if (ConversationUtils.isSecretChat(conversation)) {
                    return false
                } else return if (ConversationUtils.isInterconnectedConversation(conversation)) {
                    false
                } else true
            }
        }
    }
}
