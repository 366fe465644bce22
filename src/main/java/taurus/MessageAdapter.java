/*
 * Turns a chat message into the ChatItemData that chat items are bound to.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public final class MessageAdapter {

    private MessageAdapter() {
    }

    public static ChatItemData toData(Message message) {
        return new ChatItemData(message);
    }
}
