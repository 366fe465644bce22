/*
 * Claims system-created messages whose memory cache under thirdPartyDo holds a SystemLinkDo with
 * type 9999 and style 100, and binds that link data to the message as a side effect of the check.
 * Summaries come only from text content. The item model never carries a group flag, because
 * isReceivedGroupMessage is overridden to return false. One displayer serves both directions.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_system_msg_processor")
open class SystemMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            val memoryCache = message.getMemoryCache(thirdPartyKey)
            if (memoryCache is SystemLinkDo) {
                val linkDo: SystemLinkDo = memoryCache
                if (linkDo.type == 9999 && linkDo.style == 100) {
                    // Binding happens inside canHandle, so each positive check binds the link data
                    // again; negative checks leave the message as it is.
                    DingMessageHelper.bindLinkData(message, linkDo)
                    return true
                }
            }
        }
        return false
    }

    override fun getSummary(message: Message): String {
        // Content that is not text yields an empty summary.
        return if (message.messageContent() is MessageContent.TextContent) {
            (message.messageContent() as MessageContent.TextContent).text()
        } else ""
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return SystemMessageDisplayer()
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun isReceivedGroupMessage(message: Message): Boolean {
        return false
    }

    companion object {
        const val pluginName = "SystemMessageProcessorPlugin"
        /**
         * Key under which the message's memory cache is checked for a SystemLinkDo.
         */
        const val thirdPartyKey = "thirdPartyDo"
    }
}
