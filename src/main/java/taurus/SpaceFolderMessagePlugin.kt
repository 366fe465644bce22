/*
 * Handles messages of content type 6002. The summary is FileUtil's summary for that type, followed
 * by the f_name entry from the content's extension when it is present. After the base call the
 * menus are returned unchanged, and the displayer depends on whether the display type is outgoing.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl

@RegisterPlugin("chat_message_space_folder_msg_processor")
open class SpaceFolderMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6002
    }

    override fun getSummary(message: Message): String {
        // The content is cast straight to CustomContentImpl, which relies on type 6002 always
        // being backed by that class.
        val customContent = message.messageContent() as CustomContentImpl
        val fName = customContent.extension()?.get("f_name") as String?
        var summary = FileUtil.getTypeSummary(message.messageContent().type())
        // Without an f_name the summary is only the type prefix.
        if (!TextUtils.isEmpty(fName)) {
            summary += fName
        }
        return summary
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) SpaceFolderToDisplayer() else SpaceFolderFromDisplayer()
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        return menus
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "SpaceFolderMessageProcessorPlugin"
    }
}
