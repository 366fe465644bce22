/*
 * Adapts message, space and conversation feature checks to the plugin base class by forwarding
 * each query, with its possibly-null argument, to the MessageFeatureService singleton and
 * returning its answer unchanged. The singleton is looked up on every call and no result is
 * cached, so this class holds no state of its own. The one query that is not forwarded is the
 * conversation encryption check, which is answered locally.
 */
package taurus

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo
import com.alibaba.android.dingtalkim.base.encrypt.EncryptFeatureState
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class ImMessageFeatureProvider : MessageFeatureBase() {

    override fun isMessageSupported(
        msg: Message?
    ): Boolean {
        return MessageFeatureService.getInstance().isMessageSupported(msg)
    }

    override fun isSpaceSupported(
        space: SpaceDo?
    ): Boolean {
        return MessageFeatureService.getInstance().isSpaceSupported(space)
    }

    override fun isMessageEditable(
        msg: Message?
    ): Boolean {
        return MessageFeatureService.getInstance().isMessageEditable(msg)
    }

    override fun isMessageForwardable(
        msg: Message?
    ): Boolean {
        return MessageFeatureService.getInstance().isMessageForwardable(msg)
    }

    override fun getMessageDisplayText(
        msg: Message?
    ): String? {
        return MessageFeatureService.getInstance().getMessageDisplayText(msg)
    }

    override fun getDisplayType(
        msg: Message?,
        includeContent: Boolean
    ): MsgDisplayType? {
        // Both the message and the includeContent flag go to the service as given, so any
        // difference in the returned display type comes from the service.
        return MessageFeatureService.getInstance().getDisplayType(msg, includeContent)
    }

    override fun isMessageVisible(
        msg: Message?
    ): Boolean {
        return MessageFeatureService.getInstance().isMessageVisible(msg)
    }

    override fun isConversationSupported(
        conv: Conversation?
    ): Boolean {
        return MessageFeatureService.getInstance().isConversationSupported(conv)
    }

    override fun isMessageDeletable(
        msg: Message?
    ): Boolean {
        return MessageFeatureService.getInstance().isMessageDeletable(msg)
    }

    override fun getEncryptFeatureState(
        messageFeature: EncryptFeatureContext?
    ): EncryptFeatureState {
        return MessageFeatureService.getInstance().getEncryptFeatureState(messageFeature)
    }

    /**
     * Never consults the service, so the answer is true for every conversation, including null.
     */
    override fun isConversationEncryptionAllowed(
        conv: Conversation?
    ): Boolean {
        return true
    }
}
