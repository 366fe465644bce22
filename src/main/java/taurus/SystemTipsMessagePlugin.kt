/*
 * Prepends a system-created encryption notice to a conversation's message list when encryption
 * applies. insertEncryptionTip bails out for null input, for conversations that should not be
 * encrypted, for tag 4 or special-tag conversations, and for any conversation InterconnectHelper
 * already marks as registered. Otherwise it clears the previous registration, records this
 * conversation, builds a local text message through the IM MessageBuilder service and inserts it
 * at index 0. The tip's timestamp comes from the first message in the list.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.SystemLinkDo
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder

@RegisterPlugin("chat_system_tips_message_plugin")
open class SystemTipsMessagePlugin : MessageListInterceptor {

    override fun insertEncryptionTip(list: MutableList<Message>?, conversation: Conversation?) {
        if (list == null || conversation == null) return

        //场景是否开启加密
        if (!EncryptionPolicy.getInstance().shouldEncrypt(conversation, true)
                || conversation.tag().toInt() == 4
                || ConversationUtils2.isSpecialTag(conversation)
        ) return

        // Marking the conversation registered before insertion means repeated calls for the same
        // conversation add the tip only once. Because clearRegistered runs first, only the latest
        // conversation is remembered.
        if (InterconnectHelper.isRegistered(conversation.conversationId())) return
        InterconnectHelper.clearRegistered()

        //最早的消息
        var firstMsg: Message? = null
        if (list.size > 0) {
            firstMsg = list[0]
        }

        // An empty list keeps the current time as the tip's timestamp.
        var start = ActivityUtils.now()

        if (firstMsg != null) {
            val service = ServiceLocator2.getService(ConfigService::class.java)
            // When the config service is missing or the flag reads true, the tip shares the first
            // message's timestamp. Only with the flag off does it sit one unit earlier, so 1000
            // becomes 999.
            if (service == null || service.getBooleanValue("enable_fix_bug_43356905", true)) {
                start = firstMsg.createdAt()
            } else {
                //首条消息的创建时间 -1
                start = firstMsg.createdAt() - 1
            }
        }

        InterconnectHelper.markRegistered(conversation.conversationId())

        try {
            val tips = StringResolver.getString(AppResources.StringResources.im_conversation_gb_encryption_tips)
            val message = IMEngine.getIMService(MessageBuilder::class.java).buildTextMessage(StringUtils.join(tips), start)

            IMEngine.getIMService(MessageBuilder::class.java).appendAttributes(message, Message.CreatorType.SYSTEM)

            IMEngine.getIMService(MessageBuilder::class.java).appendLocalId(message)
            val linkDo = SystemLinkDo()
            // The link object is attached before finish is called and before the message is
            // inserted into the list.
            linkDo.type = 9999
            linkDo.style = 100
            DingMessageHelper.attach(message, linkDo)
            DingMessageHelper.finish(message)

            list.add(0, message)
        } catch (e: Exception) {
            InterconnectHelper.clearRegistered()

        }

    }
}
