/*
 * What a message menu entry does when the user picks it: handle gets the conversation, the
 * message and its id, the chat's action sink and the picked entry.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface MenuAction2 {

    void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction);
}
