/*
 * The Resend entry of the message menu (type 4): sends a message that went offline again to its
 * own conversation; the IM engine updates the message's status as the send goes.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;

public class ResendAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || conversation == null) {
            return;
        }
        message.sendTo(conversation, (SendNameAppender) null, null);
    }
}
