/*
 * Adds a debug-only chat menu entry that opens MessageDebugActivity for the current conversation.
 * createMenuEntry returns a single DebugConversationEntry, which sets its icon and label in its
 * constructor.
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
public class DebugConversationAddPlugin extends WrappedMenuItem {
    static class DebugConversationEntry extends ChatMenuEntry {
        public DebugConversationEntry(Activity activity, ChatContext chatContext) {
            super(activity, chatContext, ConversationPlusConfig.EntryType.Custom);
            configure(R.string.icon_setting, R.string.im_debug_menu_conv_object, false);
        }

        @Override
        public boolean isVisible() {
            // Visibility depends only on the build type, so in a non-debug build the entry is
            // never shown.
            return AppContext.isDebugBuild();
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, MessageDebugActivity.class);
            // The conversation is passed under the "conversation" extra for the debug screen to
            // read.
            intent.putExtra("conversation", chatContext.getConversation());
            activity.startActivity(intent);
        }
    }

    @Override
    public List<ChatMenuEntry> createMenuEntry(Activity activity, ChatContext chatContext) {
        // A new entry per call, bound to that call's activity and context.
        return Collections.<ChatMenuEntry>singletonList(new DebugConversationEntry(activity, chatContext));
    }
}
