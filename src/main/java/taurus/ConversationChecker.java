/*
 * Checks on a conversation's state that decide which chat actions it offers. isCallRestricted:
 * a call can be started only from a conversation the user is still in (status NORMAL), and never
 * from the file helper or a secret chat (ConversationUtils.isSpecialChat).
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public final class ConversationChecker {

    private ConversationChecker() {
    }

    public static boolean isCallRestricted(Conversation conversation) {
        return conversation == null || conversation.status() != Conversation.ConversationStatus.NORMAL
                || ConversationUtils.isSpecialChat(conversation);
    }
}
