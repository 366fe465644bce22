/*
 * Answers which messages, spaces and conversations support which features: whether a message is
 * supported, editable, forwardable, deletable or visible, how it is shown, and its encryption
 * state. IMInterface.getEncryptFeatureService hands one out; ImMessageFeatureProvider is one.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.encrypt.EncryptFeatureState;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public abstract class MessageFeatureBase {

    public abstract boolean isMessageSupported(Message msg);

    public abstract boolean isSpaceSupported(SpaceDo space);

    public abstract boolean isMessageEditable(Message msg);

    public abstract boolean isMessageForwardable(Message msg);

    public abstract String getMessageDisplayText(Message msg);

    public abstract MsgDisplayType getDisplayType(Message msg, boolean includeContent);

    public abstract boolean isMessageVisible(Message msg);

    public abstract boolean isConversationSupported(Conversation conv);

    public abstract boolean isMessageDeletable(Message msg);

    public abstract EncryptFeatureState getEncryptFeatureState(EncryptFeatureContext messageFeature);

    public abstract boolean isConversationEncryptionAllowed(Conversation conv);
}
