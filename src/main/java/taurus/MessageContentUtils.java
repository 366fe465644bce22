/*
 * Reads the text a chat message carries: the text of a text message, and the text (else the title)
 * of a custom message such as a call result; any other content, or none, gives an empty string, so
 * callers can append it to a label as it is.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public final class MessageContentUtils {

    private MessageContentUtils() {
    }

    public static String getMessageContent(Message message) {
        MessageContent content = message == null ? null : message.messageContent();
        String text = null;
        if (content instanceof MessageContent.TextContent) {
            text = ((MessageContent.TextContent) content).text();
        } else if (content instanceof MessageContent.CustomMessageContent) {
            MessageContent.CustomMessageContent custom = (MessageContent.CustomMessageContent) content;
            text = TextUtils.isEmpty(custom.text()) ? custom.title() : custom.text();
        }
        return text == null ? "" : text;
    }
}
