/*
 * Builds at most one action-sheet entry from the chat-add menu held under id 2. It returns an
 * empty list for hidden conversations, when ServiceLocator2 finds no ImChatService, or when no
 * holder exists. Otherwise it wraps the holder's menu in a ChatAddMenuEntry, configures it and
 * returns it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_dt_teleconf")
public abstract class TeleconfChatAddPlugin extends BaseChatAddPlugin implements Prototype {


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

        MenuConfigHolder<ChatAddMenu> holder = ChatAddMenuUtils.getMenuHolderById(2);

        if (holder != null) {
            List<ChatActionSheetEntry> entries = new ArrayList<>();
            ChatAddMenu menu = holder.getValue();
            ChatAddMenuEntry item = new ChatAddMenuEntry(activity, context, menu, entryHelper);
            // addEntry must run before the entry is returned, because the ChatAddMenuEntry
            // constructor sets no icon or title.
            item.addEntry();

            entries.add(item);
            return entries;
        }

        return Collections.emptyList();
    }
}
