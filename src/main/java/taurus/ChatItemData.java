/*
 * The data a ChatItem is bound to: the message it stands for (MessageAdapter.toData makes it).
 */
package taurus;

import com.alibaba.wukong.im.Message;

public class ChatItemData {

    public final Message message;

    public ChatItemData(Message message) {
        this.message = message;
    }
}
