/*
 * Supplies the shared behaviour that the concrete message processors inherit. It gives no detail
 * model or forward handler, builds models through MessageFileMapper, and looks up a display type
 * by plugin name and direction. parseMessageDo turns the string extension map of a custom message
 * into a typed object chosen by content type; for types 6000 and 6003 it also attaches that object
 * to the message through DingMessageHelper. canForward and updateMenus both gate on recall,
 * shield, creator and send status. updateMenus edits the caller's list in place before sorting it
 * by MenuAction.order, so subclasses call super first and then trim the result.
 */
package taurus

import com.alibaba.android.dingtalkbase.models.dos.DoUtils
import com.alibaba.android.dingtalkim.base.model.CustomFileDo
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler
import com.alibaba.dingtalk.telebase.models.ConfStateDo
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

abstract class BaseMessageProcessor : MessageProcessor() {

    override fun getDetailModel(message: Message): ChatDetailModel? {
        return null
    }

    override fun getForwardHandler(message: Message): BaseForwardHandler? {
        return null
    }

    /**
     * Returns null for any message whose content is not a CustomMessageContent, because
     * getExtension yields null then, and for types other than 6000, 6003, 6101 and 6102. Each
     * branch falls through to the final null when the extension is missing.
     */
    override fun parseMessageDo(message: Message): Any? {
        if (message.messageContent() == null) return null
        when (message.messageContent().type()) {
            6000 -> {
                val extension = getExtension(message.messageContent())
                if (extension != null) {
                    val fileDo = DoUtils.StringMap2Do<CustomFileDo>(extension, CustomFileDo::class.java)
                    DingMessageHelper.attach(message, fileDo)
                    return fileDo
                }
            }
            6003 -> {
                val extension = getExtension(message.messageContent())
                if (extension != null) {
                    // SpaceFileDo is filled by round-tripping the map through a fastjson string,
                    // whereas the other branches use DoUtils.StringMap2Do.
                    val spaceFile = JSON.parseObject(JSON.toJSONString(extension), SpaceFileDo::class.java)
                    DingMessageHelper.attach(message, spaceFile)
                    return spaceFile
                }
            }
            6101,
            6102
            -> {
                val extension = getExtension(message.messageContent())
                if (extension != null) {
                    // Unlike the other branches, the ConfStateDo is returned without being
                    // attached to the message.
                    return DoUtils.StringMap2Do<ConfStateDo>(extension, ConfStateDo::class.java)
                }
            }
        }

        return null
    }

    override fun buildMessageModel(message: Message): FileMessageData? {
        return MessageFileMapper.toFileModel(message)
    }

    /**
     * True only when the message is in a conversation of type 2 or one that ConversationChecker
     * reports as a group, was sent by someone other than the current user, and was not created by
     * the system.
     */
    protected open fun isReceivedGroupMessage(message: Message): Boolean {
        return message.conversation() != null &&
                (message.conversation().type() == 2 || ConversationUtils.isGroupConversation(message.conversation())) &&
                AccountProvider.currentUserId() != message.senderId() && message.creatorType() != Message.CreatorType.SYSTEM
    }

    override fun getDisplayType(message: Message): MsgDisplayType? {
        // The second argument is true when the current user is the sender, so the registry can
        // pick the outgoing or incoming variant for this plugin.
        return MessageDisplayTypeRegistry.getDisplayType(getPluginName(), AccountProvider.currentUserId() == message.senderId())
    }

    /**
     * Only sent, non-recalled, non-shielded, non-system messages outside encrypted conversations
     * qualify. Type 6000 is always forwardable, 6002 and 6003 only while ExtensionUtil does not
     * report them deleted, and every other type is refused.
     */
    override fun canForward(message: Message): Boolean {
        if (message.recallStatus() == 1
                || message.shieldStatus() == 1
                || message.creatorType() == Message.CreatorType.SYSTEM
                || message.messageContent() == null
                || message.status() != Message.MessageStatus.SENT) {
            return false
        }
        if (ConversationUtils.isEncryptedConversation(message.conversation())) {
            return false
        }
        return when (message.messageContent().type()) {
            6000 -> true
            6002,
            6003 -> !ExtensionUtil.isDeleted(message)
            else -> false
        }

    }

    override fun updateMenus(message: Message, nativeMenus: MutableList<MenuAction>): MutableList<MenuAction>? {

        // DELETE is first added if absent, then removed below unless this is our own sent message
        // that is neither recalled nor shielded, so the outcome depends on the message and not on
        // whether the caller supplied DELETE.
        if (!nativeMenus.contains(MessageTypes.Types.DELETE)) {
            nativeMenus.add(MessageTypes.Types.DELETE)
        }

        if (message.status() != Message.MessageStatus.SENT
                || message.creatorType() != Message.CreatorType.SELF
                || message.recallStatus() == 1
                || message.shieldStatus() == 1) {
            nativeMenus.remove(MessageTypes.Types.DELETE)
        }

        // RECALL is removed whenever canRecall, inherited from MessageProcessor, says no.
        if (!canRecall(message)) {
            nativeMenus.remove(MessageTypes.Types.RECALL)
        }

        sortMenus(nativeMenus)
        return nativeMenus
    }

    private fun compareMenuOrder(first: MenuAction, second: MenuAction): Int {
        return first.order.compareTo(second.order)
    }

    private fun sortMenus(list: List<MenuAction>?) {
        if (list != null) {
            CollectionUtils.sort(list) { first, second -> compareMenuOrder(first, second) }
        }
    }

    /**
     * Only custom message contents carry a string extension map; any other content yields null,
     * which parseMessageDo treats as nothing to parse.
     */
    private fun getExtension(content: MessageContent): Map<String, String>? {
        if (content !is MessageContent.CustomMessageContent) return null
        return content.extension()
    }
}
