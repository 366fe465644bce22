/*
 * Handles content type 6009 messages, choosing the To or plain card displayer by direction. Its
 * summary comes from DxCardSummarizer, falls back to FileUtil's generic summary for the content
 * type, and also serves as the chat-list text. Menus follow the base rules, but the multi-select
 * action is dropped.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_dxcard_msg_processor")
open class DxCardMessageProcessor : BaseMessageProcessor() {
    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        return if (msgDisplayType.isTo) DxCardToDisplayer() else DxCardDisplayer()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6009
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun getSummary(message: Message): String? {
        // A null from DxCardSummarizer falls back to the per-type summary, so the result is null
        // only when both give null.
        var summary = DxCardSummarizer.getSummary(message)
        if (summary == null) {
            summary = FileUtil.getTypeSummary(message.messageContent().type())
        }
        return summary
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val model = MessageItemModel()
        model.text = getSummary(message)
        model.receivedGroup = isReceivedGroupMessage(message)
        return model
    }

    override fun updateMenus(message: Message, nativeMenus: MutableList<MenuAction>): MutableList<MenuAction>? {
        super.updateMenus(message, nativeMenus)
        // The base call edits nativeMenus in place, while the filtered copy returned here is the
        // only list without MULTI_SELECT.
        return nativeMenus.filter { it != MessageTypes.Types.MULTI_SELECT }.toMutableList()
    }

    companion object {

        const val pluginName = "DXCardMessageProcessorPlugin"
    }
}
