/*
 * Checks on a message's content that the message texts rely on: a text message is one whose
 * content is a TextContent, so it can be read as text.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public final class MessageChecker {

    private MessageChecker() {
    }

    public static boolean isTextMessage(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.TextContent;
    }
}
