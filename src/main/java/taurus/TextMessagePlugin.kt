/*
 * Handles type 1 messages that the system did not create. The plain summary runs the text and the
 * at-mentioned open ids through StringUtils2.replaceAtOpenIds, falling back to the raw text.
 * buildContentInfo builds a styled summary instead. It copies the text into a new TextContentImpl,
 * strips object replacement characters and wraps ding messages in a format string. It then passes
 * the result to ReplyTextFormatter along with a text size and an emoji size taken from a throwaway
 * EmojiconTextView.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl

@RegisterPlugin("chat_message_text_msg_processor")
open class TextMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return (message.messageContent() != null
                && message.messageContent().type() == 1
                && message.creatorType() != Message.CreatorType.SYSTEM)
    }

    override fun getSummary(message: Message): String {
        val summary = StringUtils2
            .replaceAtOpenIds((message.messageContent() as MessageContent.TextContent).text(), message.atOpenIds())
        // A null result from formatAtText falls back to the unformatted text.
        return summary ?: (message.messageContent() as MessageContent.TextContent).text()
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        // The dimension is read in pixels and passed on as a float, both to the view and to the
        // formatter.
        val size =
            AppContext2.getApplication().resources.getDimensionPixelSize(ResourceIds7.dimen.session_item_content_text_size)
                .toFloat()
        // The view is created only to provide getEmojiconSize next to the text size, and it is not
        // attached anywhere.
        val textView = EmojiconTextView(AppContextHolder.getInstance().getContext())
        textView.setTextSize(size)
        try {
            // Editing a new TextContentImpl keeps the changes below away from the message's own
            // content.
            val textContent = TextContentImpl(AIMMsgTextContent())
            val text = (message.messageContent() as MessageContent.TextContent).text()
            val extension = message.privateExtension()
            // drop object replacement characters before rendering
            textContent.setText(text.replace("\uFFFC", ""))
            // Only a private extension whose msgType is exactly ding gets the prefix; a null
            // extension skips this step.
            if (extension != null && TextUtils.equals(extension["msgType"], "ding")) {
                val format = AppContext2.getApplication()
                    .getString(ResourceIds7.string.ding_message_summary_format)
                val dingType = FileUtil5.getDingPrefix()
                // The format string receives the ding prefix first and the stripped text second.
                val content2 = String.format(format, dingType, textContent.text())
                textContent.setText(content2)
            }
            contentInfo.summary = ReplyTextFormatter.getInstance().format(
                textContent,
                size, textView.getEmojiconSize(), message.atOpenIds(),
                message.atCustomRoleIds()
            )
        } catch (e: Exception) {
            // If anything in the try block throws, the summary is built from the message's own
            // content. That content is edited in place with the same characters removed, and a
            // null text stays null.
            val textContent = message.messageContent() as MessageContent.TextContent
            val text = textContent.text()
            textContent.setText(
                if (text != null) text.replace(
                    "\uFFFC", ""
                ) else null
            )
            contentInfo.summary = ReplyTextFormatter.getInstance().format(
                textContent,
                size, textView.getEmojiconSize(), message.atOpenIds(),
                message.atCustomRoleIds()
            )
        }
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) TextToDisplayer() else TextFromDisplayer()
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        return menus
    }

    override fun getLayoutRes(message: Message?): Int {
        // The layout follows direction: outgoing messages use the to-text layout and incoming ones
        // use the from-text layout.
        return if (MessageUtils.isOutgoing(message)) ResourceIds7.layout.chatting_item_to_text else ResourceIds7.layout.chatting_item_from_text
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun canForward(message: Message): Boolean {
        return true
    }

    override fun isPartialReplyEnabled(message: Message?): Boolean {
        return true
    }

    companion object {
        const val pluginName = "TextMessageProcessorPlugin"
    }
}
