/*
 * The Delete entry of the message menu (type 2): removes the message from its conversation on this
 * device through the IM message service.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

public class DeleteAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || conversation == null) {
            return;
        }
        IMEngine.getIMService(MessageService.class)
                .removeMessages(null, conversation.conversationId(), message.messageId());
    }
}
