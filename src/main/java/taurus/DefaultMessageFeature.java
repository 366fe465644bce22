/*
 * The message features of a chat without end-to-end encryption: every message, space and
 * conversation is handled as a plain one (shown, edited, forwarded and deleted as usual), a
 * message is shown by its direction and text, the encryption state is NORMAL and no conversation
 * may be encrypted. IMInterface.getEncryptFeatureService hands one out.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.encrypt.EncryptFeatureState;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class DefaultMessageFeature extends MessageFeatureBase {

    @Override
    public boolean isMessageSupported(Message msg) {
        return msg != null;
    }

    @Override
    public boolean isSpaceSupported(SpaceDo space) {
        return space != null;
    }

    @Override
    public boolean isMessageEditable(Message msg) {
        return msg != null;
    }

    @Override
    public boolean isMessageForwardable(Message msg) {
        return msg != null;
    }

    /** A text message shows its text; other contents have no text of their own (null). */
    @Override
    public String getMessageDisplayText(Message msg) {
        if (msg != null && msg.messageContent() instanceof MessageContent.TextContent) {
            return ((MessageContent.TextContent) msg.messageContent()).text();
        }
        return null;
    }

    /** Shown by direction only: on the user's side when the user sent it. */
    @Override
    public MsgDisplayType getDisplayType(Message msg, boolean includeContent) {
        return msg == null ? null : new MsgDisplayType(msg.senderId() == AccountProvider.currentUserId());
    }

    @Override
    public boolean isMessageVisible(Message msg) {
        return msg != null;
    }

    @Override
    public boolean isConversationSupported(Conversation conv) {
        return conv != null;
    }

    @Override
    public boolean isMessageDeletable(Message msg) {
        return msg != null;
    }

    @Override
    public EncryptFeatureState getEncryptFeatureState(EncryptFeatureContext messageFeature) {
        return EncryptFeatureState.NORMAL;
    }

    @Override
    public boolean isConversationEncryptionAllowed(Conversation conv) {
        return false;
    }
}
