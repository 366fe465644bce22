/*
 * The text a chat message carries, as the message menus copy or quote it: the text of a text,
 * reply or robot markdown message, and the address of a link message; null for other content. It
 * also tells which messages a reply may quote.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public final class MessageTextUtils {

    private MessageTextUtils() {
    }

    public static String getText(Message message) {
        MessageContent content = message == null ? null : message.messageContent();
        if (content instanceof MessageContent.TextContent) {
            return ((MessageContent.TextContent) content).text();
        }
        if (content instanceof MessageContent.ReplyMessageContent) {
            return ((MessageContent.ReplyMessageContent) content).getReplyText();
        }
        if (content instanceof MessageContent.RobotMarkdownContent) {
            return ((MessageContent.RobotMarkdownContent) content).text();
        }
        if (content instanceof MessageContent.LinkedContent) {
            return ((MessageContent.LinkedContent) content).url();
        }
        return null;
    }

    /**
     * A message that a reply may quote: a sent message, neither recalled nor shielded. shown is the
     * chat's row of the message when it differs from the message itself (null: the message).
     */
    public static boolean isQuotable(Message message, Message shown) {
        Message target = shown != null ? shown : message;
        return target != null && target.messageContent() != null
                && target.status() == Message.MessageStatus.SENT
                && target.recallStatus() == 0 && target.shieldStatus() == 0;
    }
}
