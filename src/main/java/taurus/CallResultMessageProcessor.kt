/*
 * Handles call-result messages in chat. canHandle accepts the two meeting content types when their
 * module is available and remembers the message, and createCell uses that remembered message to
 * choose a sent or received cell. Summaries come from the parsed content object: voice and video
 * entries put a label before the message content, two other kinds map to fixed strings, and
 * anything else yields an empty summary. updateMenus removes the hidden-for-call-result entry from
 * the menu list.
 */
package taurus

import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.telebase.models.ConfStateDo
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface
import com.alibaba.wukong.im.Message

/**
 * 音视频通话结果消息
 */
@RegisterPlugin("chat_message_call_result_msg_processor")
open class CallResultMessageProcessor : BaseMessageProcessor() {
    /**
     * Set by canHandle and setMessage and read by createCell, so createCell reflects whichever
     * message was checked last.
     */
    private var currentMessage: Message? = null

    fun getMessage(): Message? {
        return currentMessage
    }

    fun setMessage(message: Message?) {
        this.currentMessage = message
    }

    override fun canHandle(message: Message): Boolean {
        // Recorded before the null-content check, so even a rejected message replaces the previous
        // one.
        this.currentMessage = message
        if (message.messageContent() == null) {
            return false
        }
        // AV_MEETING_TYPE also needs the meeting module to be available, DT_MEETING_TYPE needs
        // isMeetingAvailable() to return true, and every other type is rejected.
        if (message.messageContent().type() == AV_MEETING_TYPE && MeetingModuleInterface.isAvailable()) {
            return true
        }
        return if (message.messageContent().type() == DT_MEETING_TYPE && DTMeetingModuleInterface.isMeetingAvailable()) true else false
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        val content = if (currentMessage != null) currentMessage!!.messageContent() else null
        // The content type picks the cell family and isTo picks the sending or receiving variant;
        // with no remembered message or an unknown type it falls back to the AV meeting cells.
        if (content != null && content.type() == DT_MEETING_TYPE) {
            return if (msgDisplayType.isTo()) DtMeetingToCell() else DtMeetingFromCell()
        }
        if (content != null && content.type() == AV_MEETING_TYPE) {
            return if (msgDisplayType.isTo()) AvMeetingToCell() else AvMeetingFromCell()
        }
        return if (msgDisplayType.isTo()) AvMeetingToCell() else AvMeetingFromCell()
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val item = MessageItemModel()
        item.summaryText = getSummaryText(message)
        item.receivedGroup = isReceivedGroupMessage(message)
        return item
    }

    override fun getSummary(message: Message): String {
        val result = buildCallText(message)
        // Null and empty results both become an empty string.
        return if (result == null || TextUtils.isEmpty(result)) {
            ""
        } else result
    }

    private fun buildCallText(message: Message): String? {
        // 钉钉音视频
        val `object`: Any? = parseMessageDo(message)
        // Only a ConfStateDo yields text, and its type field decides it: 0 puts the voice label
        // and 1 the video label before the message content through concatStrings, while 2 and 3
        // return fixed history-type strings.
        if (`object` is ConfStateDo) {
            when (`object`.type) {
                0 -> return StringUtils2.concatStrings(
                    StringResolver.getString(ImResources.StringIds.dt_im_lst_msg_voip),
                    MessageContentUtils.getMessageContent(message)
                )
                1 -> return StringUtils2.concatStrings(
                    StringResolver.getString(ImResources.StringIds.dt_im_lst_msg_video),
                    MessageContentUtils.getMessageContent(message)
                )
                2 -> return StringResolver.getString(ImResources.StringIds.dt_conference_bizcall_histovry_type)
                3 -> return StringResolver.getString(ImResources.StringIds.dt_conference_syscall_histovry_type)
            }
        }
        // Other content objects, and type values outside 0 to 3, give an empty string.
        return ""
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        // Builds a new list instead of changing menus, keeping every item except the
        // hidden-for-call-result entry in its original order.
        val result = ArrayList<MenuAction>()
        for (item in menus) {
            if (item != MessageTypes.Types.HIDDEN_FOR_CALL_RESULT) {
                result.add(item)
            }
        }
        return result
    }

    override fun getPluginName(): String {
        return PLUGIN_NAME
    }

    companion object {
        /**
         * Name returned by getPluginName.
         */
        const val PLUGIN_NAME = "AVCallMessageProcessorPlugin"
        const val DT_MEETING_TYPE = 6101
        const val AV_MEETING_TYPE = 6102
    }
}
