/*
 * Prepares a message fetched from the IM engine for a message list: the chat's processor for the
 * message (ChatMessageProcessorManager) parses its custom content into the data object the list
 * and its menus read, and keeps it on the message.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public final class MessageUtils2 {

    private MessageUtils2() {
    }

    public static void process(Message message) {
        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(message);
        if (processor != null) {
            processor.parseMessageDo(message);
        }
    }
}
