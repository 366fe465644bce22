/*
 * The More (multi-select) entry of the message menu (type 6): puts the chat page into
 * multi-selection with the message selected.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class MultiSelectAction implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || dataSource == null) {
            return;
        }
        dataSource.startMultiSelect(message);
    }
}
