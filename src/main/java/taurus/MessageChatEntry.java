/*
 * The "send message" entry of a chat app's menu: a tap opens the chat's conversation page.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

public class MessageChatEntry extends ChatActionSheetEntry {

    public MessageChatEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Custom);
        configure(0, R.string.send_msg, false);
        setMenuItem(new ChatMenuItem(activity, null, title, false, 0, this, null));
    }

    @Override
    public void onClick(View view) {
        Conversation conversation = getConversation();
        if (conversation != null) {
            ChatHelper.openChatPage(activity, conversation.conversationId());
        }
    }
}
