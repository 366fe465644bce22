/*
 * The Copy entry of the message menu (type 1): puts the message's text on the system clipboard
 * and tells the user it was copied.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class CopyAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        ClipboardHelper.copy(context, MessageTextUtils.getText(message), context.getString(R.string.chat_copy_is_success));
    }
}
