/*
 * Checks on a conversation's state that decide which chat actions it offers. isCallRestricted:
 * a call can be started only from a conversation the user is still in (status NORMAL), and never
 * from the file helper or a secret chat (ConversationUtils.isSpecialChat). isBlocked: the
 * conversation is in the black list, i.e. degraded with local extra key_conv_degrade_type "1"
 * (the rule ConversationNavHook applies before opening a chat). isEligible: the conversation's
 * peer may be offered in a contact choice (not the file helper or a secret chat).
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

    /** Whether the conversation's peer may be offered for choosing: not the file helper or a secret chat. */
    public static boolean isEligible(Conversation conversation) {
        return conversation != null && !ConversationUtils.isSpecialChat(conversation);
    }

    public static boolean isBlocked(Conversation conversation) {
        return conversation != null && "1".equals(conversation.localExtras("key_conv_degrade_type"));
    }
}
