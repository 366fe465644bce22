/*
 * Adds one settings-icon entry to the chat-add action sheet. The entry is visible only when
 * AppContext2 reports debug mode, and it opens MessageDebugActivity for the current conversation.
 * A new entry is built on every getActionSheets call, and it reads the conversation from its chat
 * context at click time.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;

import java.util.Collections;
import java.util.List;

@RegisterPlugin(description = "专有钉会话debug菜单",
        value = "im_chat_add_app_debug_conversation")
public class DebugChatAddPlugin extends BaseChatAddPlugin{
    @Override
    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext context) {
        return Collections.<ChatActionSheetEntry>singletonList(new DebugChatAddPlugin.DebugChatAddEntry(activity, context));
    }

    static class DebugChatAddEntry extends ChatActionSheetEntry{

        public DebugChatAddEntry(Activity activity, ChatContext context) {
            super(activity, context, ConversationPlusConfig.EntryType.Custom);
            // Uses the shorter configure overload, passing only an icon id, a title string id and
            // false.
            configure(ResourceIds7.StringIds.icon_setting, ResourceIds7.StringIds.im_debug_menu_conv_object, false);
        }

        @Override
        public boolean isVisible() {
            return AppContext2.isDebugMode();
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, MessageDebugActivity.class);
            // The conversation goes in as the "conversation" extra, so its type has to be one that
            // Intent.putExtra accepts.
            intent.putExtra("conversation", chatContext.getConversation());
            activity.startActivity(intent);
        }
    }
}
