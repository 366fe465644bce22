/*
 * Builds at most one action-sheet entry from the chat-add menu held under id 6. It returns an
 * empty list when the conversation is hidden, when no ImChatService is registered, or when the
 * holder is missing. Otherwise it returns a ChatAddMenuEntry configured by addEntry.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_ding")
public abstract class DingChatAddPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * One payload helper per plugin, passed to each entry so the icon URL and title override come
     * from this plugin's configuration.
     */
    private CardPayload entryHelper = new CardPayload(this);

    @Override
    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext context) {
        Conversation conv = context.getConversation();
        if (ConversationUtils.isAddMenuDisabled(conv)) {
            return Collections.emptyList();
        }

        ImChatService imChatService = ServiceLocator2.getService(ImChatService.class);

        if (imChatService == null) {
            return Collections.emptyList();
        }

        MenuConfigHolder<ChatAddMenu> holder = ChatAddMenuUtils.getMenuHolderById(6);

        if (holder != null) {
            List<ChatActionSheetEntry> entries = new ArrayList<>();
            ChatAddMenu menu = holder.getValue();
            ChatAddMenuEntry item = new ChatAddMenuEntry(activity, context, menu, entryHelper);
            item.addEntry();

            entries.add(item);
            return entries;
        }

        return Collections.emptyList();
    }
}
