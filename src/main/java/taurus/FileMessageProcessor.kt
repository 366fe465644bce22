/*
 * Handles content type 6000 file messages, choosing the To or plain file displayer by direction.
 * The summary is FileUtil's generic text for the content type, followed by the f_name value from
 * the custom extension when one is present. The chat-list item shows that summary, and menu
 * handling is the base behaviour unchanged.
 */
package taurus

import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_file_msg_processor")
open class FileMessageProcessor : BaseMessageProcessor() {
    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        return if (msgDisplayType.isTo) FileToDisplayer() else FileDisplayer()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6000
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun getSummary(message: Message): String {
        val fileName = (message.messageContent() as MessageContent.CustomMessageContent).extension()?.get("f_name")
        var summary = FileUtil.getTypeSummary(message.messageContent().type())
        // A missing or empty f_name leaves only the type summary. Otherwise the name is appended
        // with no separator, so a type summary X and the name a.txt give Xa.txt.
        if (!TextUtils.isEmpty(fileName)) {
            summary += fileName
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
        return nativeMenus
    }

    companion object {

        const val pluginName = "FileMessageProcessorPlugin"
    }
}
