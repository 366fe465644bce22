/*
 * Handles audio messages. It claims any message whose content is an AudioContent and shows it with
 * the To or plain audio displayer depending on direction. One fixed localized string serves as
 * both its summary and its chat-list text, and menu handling is the base behaviour unchanged.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_audio_msg_processor")
open class AudioMessageProcessor : BaseMessageProcessor() {
    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        return if (msgDisplayType.isTo) AudioMessageToDisplayer() else AudioMessageDisplayer()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() is MessageContent.AudioContent
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun getSummary(message: Message): String {
        return AppContext.getApplication().getString(R.string.ding_audio_summary)
    }

    /**
     * The list item text is the fixed audio summary, and receivedGroup marks incoming messages in
     * group chats.
     */
    override fun buildContentInfo(message: Message): MessageItemModel? {
        val otherModel = MessageItemModel()
        otherModel.text = getSummary(message)
        otherModel.receivedGroup = isReceivedGroupMessage(message)
        return otherModel
    }

    override fun updateMenus(message: Message, nativeMenus: MutableList<MenuAction>): MutableList<MenuAction>? {
        super.updateMenus(message, nativeMenus)
        return nativeMenus
    }

    companion object {
        /**
         * getPluginName returns this value, so it is the key BaseMessageProcessor passes to
         * MessageDisplayTypeRegistry.
         */
        const val pluginName = "AudioMessageProcessorPlugin"
    }
}
