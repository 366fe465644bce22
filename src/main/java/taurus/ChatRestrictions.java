/*
 * The limits a chat puts on its messages: whether the chat is confidential, the burn flag for a
 * message opened from it, and whether an action on the chat is allowed.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface ChatRestrictions {
    boolean isConfidentialChat(Conversation conversation, Message message);

    void applyBurnFlag(Conversation conversation, Message message, Bundle bundle);

    boolean allowsAction(Conversation conversation);
}
