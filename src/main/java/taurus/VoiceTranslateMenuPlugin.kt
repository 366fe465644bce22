/*
 * Adds a show or hide entry for the text translation of a voice message, depending on the state
 * the audio translate manager reports, and runs the matching manager call when the entry is
 * chosen. buildMenu needs the feature enabled globally and for this conversation. It then asks
 * VoiceTranslateUtils whether showing (canTranslateAudio) or hiding (shouldTranslateAudio) fits
 * the message's current translation state.
 * createAction wraps each id in a MenuAction2 lambda that forwards to a private helper.
 */
package taurus

import android.app.Activity
import android.content.Context

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

/**
 * 专有钉语音转文字
 */
@RegisterPlugin(value = "im_chat_menu_voice_translate_message_gb", description = "专有钉语音转文字-服务端整体翻译后返回")
class VoiceTranslateMenuPlugin : MessageMenuOrder() {
    companion object {
        private const val TAG = "VoiceTranslateMessageMenuPlugin"

        /**
         * Type ids for the two entries. buildMenu puts them on the MenuAction and createAction
         * switches on them, so both sides must use these constants.
         */
        const val SHOW_MENU_ID = 80
        const val HIDE_MENU_ID = 81

        /**
         * Passed as the third MenuAction argument together with the matching id.
         */
        private const val SHOW_KEY: String = "VOICE_TO_MESSAGE_SHOW"
        private const val HIDE_KEY: String = "VOICE_TO_MESSAGE_HIDE"
    }

    override fun buildMenu(
        activity: Activity,
        conversation: Conversation,
        message: Message
    ): MenuAction? {
        if (!VoiceTranslateUtils.isSpeechToTextEnabled()) {
            return null
        }

        if (!VoiceTranslateUtils.isConversationEligible(conversation)) {
            return null
        }
        val manager = AudioTranslateHolder.getInstance().getManager()
        // A missing manager leaves the state null, and that null is still passed to both
        // canTranslateAudio and shouldTranslateAudio.
        val audioTranslateStatus = manager?.getTranslateState(message)
        // Showing is tested first, so when both tests would pass, only the show entry is offered.
        if (VoiceTranslateUtils.canTranslateAudio(message, audioTranslateStatus)) {
            return MenuAction(
                SHOW_MENU_ID,
                R.string.message_more_voice_translate_show,
                SHOW_KEY,
                MenuIcon(R.string.icon_voice_to_text),
                false,
                indexOfMenuType(SHOW_MENU_ID)
            )
        } else if (VoiceTranslateUtils.shouldTranslateAudio(message, audioTranslateStatus)) {
            return MenuAction(
                HIDE_MENU_ID,
                R.string.message_more_voice_translate_hide,
                HIDE_KEY,
                MenuIcon(R.string.icon_packup_text),
                false,
                indexOfMenuType(HIDE_MENU_ID)
            )
        }
        return null
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            SHOW_MENU_ID -> MenuAction2 { context: Context?, conversation: Conversation?, message: Message, value: Long, sink: ChatActionSink?, action: MenuAction ->
                showTranslation(
                    context,
                    conversation,
                    message,
                    value,
                    sink,
                    action
                )
            }
            HIDE_MENU_ID -> MenuAction2 { context: Context?, conversation: Conversation?, message: Message, value: Long, sink: ChatActionSink?, action: MenuAction ->
                hideTranslation(
                    context,
                    conversation,
                    message,
                    value,
                    sink,
                    action
                )
            }
            else -> null
        }
    }

    private fun showTranslation(
        context: Context?,
        conversation: Conversation?,
        message: Message,
        value: Long,
        sink: ChatActionSink?,
        action: MenuAction
    ) {
        // The read call is made only when the message is not yet read, and it always comes before
        // the manager is asked to show the translation.
        if (!message.iHaveRead()) {
            message.read() // 已读
        }
        // With no manager available nothing is shown, although an unread message has already been
        // marked read above.
        AudioTranslateHolder.getInstance().getManager()?.showTranslation(message)
    }

    private fun hideTranslation(
        context: Context?,
        conversation: Conversation?,
        message: Message,
        value: Long,
        sink: ChatActionSink?,
        action: MenuAction
    ) {
        // Only the message is used here; with no manager the call is skipped.
        AudioTranslateHolder.getInstance().getManager()?.hideTranslation(message)

    }
}
