/*
 * Rules about single IM messages shared by the chat screens: which are hidden in a merged-forward
 * detail page, and which the signed-in user sent.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * A message of a merged-forward card that its detail page leaves out: one that was recalled or
     * shielded after it was forwarded.
     */
    public static boolean isHiddenInCombineDetail(Message message) {
        return message == null || message.recallStatus() != 0 || message.shieldStatus() != 0;
    }

    /** A message the signed-in user sent (the chat shows it on the outgoing side). */
    public static boolean isOutgoing(Message message) {
        return message != null && message.senderId() == AccountProvider.currentUserId();
    }

    public static boolean isSentMessage(Message message) {
        return isOutgoing(message);
    }
}
