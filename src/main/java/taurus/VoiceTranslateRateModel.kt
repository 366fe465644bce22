/*
 * Gathers the data used to rate a voice-to-text transcription into an immutable record.
 * fromMessage pulls the conversation id, a media id derived from the audio URL, the audio
 * duration, the sender, the transcribed text, the conversation's org and the user's main org. Each
 * of these comes from the message or from a helper. Values that cannot be found become null or 0,
 * so a null message still yields a model. The two private helpers share the same dispatch: plain
 * audio content first, then encrypted audio content, and any other content gives no value.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.selrovel.protocol.media.MediaIdManager

/**
 * 语音转文字评估相关逻辑
 *
 */
data class VoiceTranslateRateModel(
    val entityId: String?, //业务id，若为会话则为会话id
    val scene: String = SceneConstants.DEFAULT_SCENE, //转写场景，默认 im
    val recordMediaId: String?, //语音消息的mediaId
    val duration: Long, //语音消息的时长
    val senderId: Long, //消息的发送人
    val originalText: String?, //转写后的原文
    val currentOrgId: Long, //当前会话所属组织
    val mainOrgId: Long  //用户所在主组织
) {
    companion object {

        /**
         * 将消息对象转换为模型对象
         */
        @JvmStatic
        fun fromMessage(
            voiceTranslateManager: AudioTranslateManager?,
            msg: Message?
        ): VoiceTranslateRateModel {

            // With a null message or no conversation, entityId is null.
            val entityId: String? = msg?.conversation()?.conversationId()
            // The URL is null for non-audio content. MediaIdManager turns the URL into a media id.
            val recordMediaId: String? = MediaIdManager.transferToMediaIdFromUrl(getAudioUrl(msg))
            val duration: Long = getAudioDuration(msg)
            // senderId falls back to 0 when the message is null.
            val senderId: Long = msg?.senderId() ?: 0L
            // originalText is null when no manager is given or it has no result for this message.
            val originalText: String? = voiceTranslateManager?.getTranslateResult(msg)?.text
            val currentOrgId: Long = ConversationUtils.getOrgId(msg?.conversation())
            val contactInterface: ContactInterface = ContactInterface.getInterfaceImpl()
            // mainOrgId falls back to 0 when the current user has no main organisation.
            val orgEmployeeModel: OrgEmployeeExtensionObject? = contactInterface.getCurrentUserMainOrg()
            val mainOrgId = orgEmployeeModel?.orgId ?: 0L

            // scene is not passed, so the model always carries DEFAULT_SCENE ("im") when built
            // here.
            return VoiceTranslateRateModel(
                entityId,
                recordMediaId = recordMediaId,
                duration = duration,
                senderId = senderId,
                originalText = originalText,
                currentOrgId = currentOrgId,
                mainOrgId = mainOrgId
            )
        }

        /**
         * A true `is` test on msg?.messageContent() implies msg is not null, which allows the
         * casts below. Returns null for other content types or a null message.
         */
        private fun getAudioUrl(msg: Message?): String? {
            if (msg?.messageContent() is MessageContent.AudioContent) {
                val audioContent: MessageContent.AudioContent = msg.messageContent() as MessageContent.AudioContent
                return audioContent.url()
            } else {
                if (msg?.messageContent() is MessageContent.EncryptAudioContent) {
                    val encryptAudioContent: MessageContent.EncryptAudioContent =
                        msg.messageContent() as MessageContent.EncryptAudioContent
                    return encryptAudioContent.url()
                } else {
                    return null
                }
            }
        }

        /**
         * Mirrors getAudioUrl. Content that is neither plain nor encrypted audio, or a null
         * message, gives a duration of 0.
         */
        private fun getAudioDuration(msg: Message?): Long {
            if (msg?.messageContent() is MessageContent.AudioContent) {
                val audioContent: MessageContent.AudioContent = msg.messageContent() as MessageContent.AudioContent
                return audioContent.duration()
            } else {
                if (msg?.messageContent() is MessageContent.EncryptAudioContent) {
                    val encryptAudioContent: MessageContent.EncryptAudioContent =
                        msg.messageContent() as MessageContent.EncryptAudioContent
                    return encryptAudioContent.duration()
                } else {
                    return 0
                }
            }
        }

    }

}
