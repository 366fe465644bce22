/*
 * Handles content type 104 location messages with the To or plain location displayer, chosen by
 * direction. The summary reads locationName from the message's local extras and falls back to a
 * generic location string when that value is absent or empty. The chat-list item shows the same
 * summary along with the received-group flag.
 */
package taurus

import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_geo_msg_processor")
open class GeoMessageProcessor : BaseMessageProcessor() {
    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        return if (msgDisplayType.isTo) GeoToDisplayer() else GeoDisplayer()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 104
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun getSummary(message: Message): String {
        val localName = message.localExtras()["locationName"] as String?
        val summary: String
        if (TextUtils.isEmpty(localName)) {
            summary = AppContext.getApplication().getString(R.string.lst_msg_tip_gis)
        } else {
            // The location name fills the placeholder of the geo_message_summary format string.
            summary = AppContext.getApplication().resources.getString(R.string.geo_message_summary, localName)
        }
        return summary
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val model = MessageItemModel()
        model.text = getSummary(message)
        model.receivedGroup = isReceivedGroupMessage(message)
        return model
    }

    companion object {
        const val pluginName = "GeoMessageProcessorPlugin"
    }
}
