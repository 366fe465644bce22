/*
 * Whether a message's menu is restricted (MsgTypeFilter): a message of a restricted conversation
 * (a secret chat), or a secret-chat message of its own.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public final class MsgTypeUtils {

    private MsgTypeUtils() {
    }

    public static boolean isRestricted(Conversation conversation, Message message) {
        return ConversationUtils.isRestricted(conversation) || MessageUtils.isSecretMessage(message);
    }
}
