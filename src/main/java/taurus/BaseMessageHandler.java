/*
 * Recalls a message from its conversation for everyone (the menu's recall entry, and an admin's
 * shield once confirmed): the IM engine's message service removes it on the server; a failure is
 * shown to the user.
 */
package taurus;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

public class BaseMessageHandler implements MenuAction2 {

    @Override
    public void handle(final Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || message.conversation() == null) {
            return;
        }
        IMEngine.getIMService(MessageService.class).removeMessages(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onException(String code, String reason) {
                if (context != null) {
                    Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        }, message.conversation().conversationId(), message.messageId());
    }
}
