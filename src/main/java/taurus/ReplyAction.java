/*
 * The Reply entry of the message menu (type 17): starts a reply on the chat page that quotes the
 * message.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class ReplyAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || dataSource == null) {
            return;
        }
        dataSource.quoteMessage(message);
    }
}
