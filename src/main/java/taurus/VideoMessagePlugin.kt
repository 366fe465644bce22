/*
 * Handles any message whose content is VideoContent, whatever its type number. Every such message
 * gets the same localized summary string. The displayer pair depends on both direction and
 * FeatureSwitch3's alternate video flag. Partial reply follows the shared
 * disable_partial_msg_reply config flag.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_video_msg_processor")
open class VideoMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() is MessageContent.VideoContent
    }

    override fun getSummary(message: Message): String {
        // The message is not inspected; every video shares the ding_video_summary text.
        return AppContext2.getApplication().getString(ResourceIds7.string.ding_video_summary)
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        // The switch is checked on every call and picks the alternate or the standard displayer
        // pair; direction then picks the To or From member of that pair.
        if (FeatureSwitch3.isAlternateVideoEnabled()) {
            return if (msgDisplayType.isTo) AlternateVideoToDisplayer() else AlternateVideoFromDisplayer()
        } else {
            return if (msgDisplayType.isTo) VideoToDisplayer() else VideoFromDisplayer()
        }
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        return menus
    }

    override fun isPartialReplyEnabled(message: Message?): Boolean {
        // Enabled unless the config value is true; a missing value reads as false.
        return !ConfigResolver.getBoolean(ResourceIds7.string.disable_partial_msg_reply, false)
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "VideoMessageProcessorPlugin"
    }
}
