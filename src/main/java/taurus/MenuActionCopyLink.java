/*
 * The Copy link entry of the message menu (type 22): puts the URL of a link message (content type
 * 102) on the system clipboard and tells the user it was copied.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class MenuActionCopyLink implements MenuAction2 {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
            ChatActionSink dataSource, MenuAction menuAction) {
        if (message == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return;
        }
        String url = ((MessageContent.LinkedContent) message.messageContent()).url();
        ClipboardHelper.copy(context, url, context.getString(R.string.chat_copy_is_success));
    }
}
