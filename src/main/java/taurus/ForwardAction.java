/*
 * The Forward entry of the message menu (type 3): opens the IM forward page for the message, where
 * the user picks the conversation to send it to (the page reads the message from its "message"
 * extra).
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class ForwardAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putSerializable("message", message);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, String.valueOf(message.messageId()), extras);
    }
}
